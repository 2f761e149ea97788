/*
 * Selects the storage subdirectory in MediaFileStore: VIDEO uses videos, IMAGE uses images.
 */
package com.fennenor.befit;

public enum MediaType {
    VIDEO,
    IMAGE,
    ;
}
