/*
 * Turns an XML stream of exercise records into a PhaseList of Exercise objects by reading it
 * top-down with an Android pull parser. parse positions the parser on the root element and hands
 * it to readExerciseList, which calls readExercise for each item. Each reader calls a further
 * reader for every nested element, down to readText for leaf values. Every reader expects the
 * parser on its element's START_TAG, consumes all of its children, and returns with the parser on
 * that element's END_TAG, which the caller checks with require before moving on. Unrecognized
 * elements are passed over by skipTag, a child that never appears leaves its field null, and all
 * leaf values stay as strings.
 */
package com.fennenor.befit.data;

import android.util.Xml;

import com.fennenor.befit.FunctionTracer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no per-parse state: the only field is a constant and each parse call builds its own
 * parser, so one instance can be used for several streams one after another.
 */
public class ExerciseParser {

 // We don't use namespaces
 private static final String NAMESPACE = null;

 /**
  * Returns the text of a text-only element and leaves the parser on that element's END_TAG, the
  * position every caller verifies right after. It must be called on a START_TAG. For an empty
  * element such as <size/>, nextText gives an empty string rather than null. An element with a
  * child element inside makes nextText throw XmlPullParserException, which ends the whole parse.
  */
 private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
    FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().exercisesXmlParser, "readText");

    // On success nextText has already moved past the text to the closing tag.
    String result = parser.nextText();
    // Makes sure the parser ends on an END_TAG before returning; nextTag throws if the next
    // non-whitespace event is not a tag.
    if (parser.getEventType() != XmlPullParser.END_TAG) {
      parser.nextTag();
    }

    return result;
 }

 // Hook for checking the parsed structure; currently does nothing.
 private void validate(PhaseList entries) {
 }

 /**
  * Consumes the current element and everything nested in it, so readers can ignore elements they
  * do not know and still stay in step with the document. The parser is left on the skipped
  * element's own END_TAG, so the caller's next() continues with the following sibling.
  */
 private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
  FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().exercisesXmlParser, "skipTag");

  // Precondition: must be entered on a START_TAG, otherwise the depth count below would not start
  // from the element being skipped.
  if (parser.getEventType() != XmlPullParser.START_TAG) {
    throw new IllegalStateException();
  }
  // Depth 1 counts the element being skipped. Example for <extra><a/><b>x</b></extra>: <a> raises
  // depth to 2 and its implied end lowers it to 1, <b> raises it to 2, the text is ignored, </b>
  // lowers it to 1, and </extra> reaches 0 and ends the loop.
  int depth = 1;
  while (depth != 0) {
    // Only tag events change the depth; text, comments and whitespace fall through the switch
    // untouched.
    switch (parser.next()) {
      case XmlPullParser.END_TAG:
        depth--;
        break;
      case XmlPullParser.START_TAG:
        depth++;
        break;
    }
  }
 }

 /**
  * Entry point. Reads the whole stream into a PhaseList and closes the stream in every case, so
  * the caller gives up the stream with this call. Parse errors and I/O errors propagate unchanged
  * and no partial result is returned.
  */
 public PhaseList parse(InputStream in) throws XmlPullParserException, IOException {
   PhaseList result;

   try {
    XmlPullParser parser = Xml.newPullParser();
    // With namespace processing off, prefixed names are reported as written, for example "a:item",
    // and would not match the plain names compared below.
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    // A null encoding lets the parser work out the encoding from the stream itself.
    parser.setInput(in, null);
    // Moves past the XML declaration and any leading whitespace to the root START_TAG, which
    // readExerciseList requires to be named "result".
    parser.nextTag();

    FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Exercises: parsing...");
    result = readExerciseList(parser);
    FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Exercises: parsed");

    // Runs only after the full tree is built; an exception anywhere earlier skips it and goes
    // straight to the finally block.
    validate(result);
   } finally {
     // Placed in finally so the stream is released both after a successful parse and when parsing
     // throws.
     in.close();
   }

   return result;
 }

 /**
  * Reads the root "result" element into a PhaseList, with one Exercise per "item" child in
  * document order. A root with no items yields an empty list, not null, and any other child
  * element is skipped.
  */
 private PhaseList readExerciseList(XmlPullParser parser) throws XmlPullParserException, IOException {
    List<Exercise> list = new ArrayList<>();

    parser.require(XmlPullParser.START_TAG, NAMESPACE, "result");
    // The first END_TAG seen at this level can only be the closing </result>. That holds because
    // readExercise or skipTag consumes each child down to its own END_TAG before next() is called
    // again. Every reader below uses the same loop shape.
    while (parser.next() != XmlPullParser.END_TAG) {
      // Text and whitespace between children arrive as separate events and are ignored here.
      if (parser.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = parser.getName();
      // Starts by looking for the 'item' tag
      if (name.equals("item")) {
        FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Exercise: parsing...");
        // Repeated items are kept as separate entries, in the order they appear.
        list.add(readExercise(parser));
        FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Exercise: parsed");
      } else {
        skipTag(parser);
      }
    }

    return new PhaseList(list);
 }

 /**
  * Reads one exercise "item". Children may come in any order and each recognized name fills one
  * local. An element repeated within the item overwrites the earlier value, and a child that never
  * appears stays null in the built Exercise. Three of the children are nested structures handled
  * by their own readers rather than leaf text.
  */
 private Exercise readExercise(XmlPullParser parser) throws XmlPullParserException, IOException {
  String Id = null;
  String Vid = null;
  String Title = null;
  String ShortTitle = null;
  String ExerciseCreated = null;
  String ExerciseModified = null;
  String CategoryId = null;
  String TypeId = null;
  String PositionId = null;
  String WeightId = null;
  String Description = null;

  StringPair Screenshot = null;
  DataPair BeforeExerciseStarts = null;

  ExerciseList ExerciseVideos = null;

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("id")) {
      // The require before readText checks the event against the name just matched. The require
      // after it confirms that readText left the parser on </id>, so the loop's next() moves to
      // the following sibling. The same pair wraps every child below.
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "id");
      Id = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Id:" + Id);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "id");
    } else if (name.equals("vid")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "vid");
      Vid = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Vid:" + Vid);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "vid");
    } else if(name.equals("title")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "title");
      Title = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Title:" + Title);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "title");
    } else if(name.equals("short_title")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "short_title");
      ShortTitle = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ShortTitle:" + ShortTitle);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "short_title");
    } else if(name.equals("created")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "created");
      ExerciseCreated = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Created:" + ExerciseCreated);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "created");
    } else if(name.equals("modified")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "modified");
      ExerciseModified = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Modified:" + ExerciseModified);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "modified");
    } else if(name.equals("category")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "category");
      CategoryId = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "CategoryId:" + CategoryId);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "category");
    } else if(name.equals("type")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "type");
      TypeId = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "TypeId:" + TypeId);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "type");
    } else if(name.equals("position")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "position");
      PositionId = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "PositionId:" + PositionId);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "position");
    } else if(name.equals("weight")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "weight");
      WeightId = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "WeightId:" + WeightId);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "weight");
    } else if(name.equals("description")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "description");
      Description = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Description:" + Description);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "description");
    } else if(name.equals("screenshot")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "screenshot");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Screenshot: parsing...");
      Screenshot = readScreenshot(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Screenshot: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "screenshot");
    } else if(name.equals("before_exercise_starts")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "before_exercise_starts");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "BeforeExerciseStarts: parsing...");
      BeforeExerciseStarts = readBeforeExerciseStarts(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "BeforeExerciseStarts: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "before_exercise_starts");
    } else if(name.equals("exercise_video")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "exercise_video");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ExerciseVideos: parsing...");
      ExerciseVideos = readExerciseVideos(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ExerciseVideos: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "exercise_video");
    } else {
      skipTag(parser);
    }
  }

  // Arguments are passed by position and eleven of them are Strings, so this order has to match
  // the Exercise constructor's parameter order exactly; a swap would still compile and would
  // silently mislabel fields.
  return new Exercise(
          Id,
          Vid,
          Title,
          ShortTitle,
          ExerciseCreated,
          ExerciseModified,
          CategoryId,
          TypeId,
          PositionId,
          WeightId,
          Description,
          Screenshot,
          BeforeExerciseStarts,
          ExerciseVideos);
 }

 /**
  * Reads the top-level screenshot of an exercise into a StringPair of url then size. Both stay
  * strings, so size is not parsed as a number, and either one is null when its tag is absent.
  */
 private StringPair readScreenshot(XmlPullParser parser) throws XmlPullParserException, IOException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "screenshot");
  String url = null;
  String size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if (name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new StringPair(url, size);
 }

 /**
  * Reads before_exercise_starts, which may hold a voice_over list and a screenshot list. A list
  * whose tag is absent leaves its slot in the returned DataPair null. A list that is present but
  * has no items gives an empty DayList or BlockList instead.
  */
 private DataPair readBeforeExerciseStarts(XmlPullParser parser) throws XmlPullParserException, IOException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "before_exercise_starts");
  DayList VoiceOversBefore = null;
  BlockList ScreenshotsBefore = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("voice_over")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "voice_over");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOversBefore: parsing...");
      // The nested reader requires the same voice_over START_TAG again and returns on
      // </voice_over>, which the next require checks.
      VoiceOversBefore = readVoiceOversBefore(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOversBefore: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "voice_over");
    } else if (name.equals("screenshot")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "screenshot");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ScreenshotsBefore: parsing...");
      ScreenshotsBefore = readScreenshotsBefore(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ScreenshotsBefore: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "screenshot");
    } else {
      skipTag(parser);
    }
  }

  return new DataPair(VoiceOversBefore, ScreenshotsBefore);
 }

 /**
  * Collects the voice_over items that come before the exercise into a DayList in document order;
  * children other than "item" are skipped.
  */
 private DayList readVoiceOversBefore(XmlPullParser parser) throws XmlPullParserException, IOException {
  List<NameDescription> list = new ArrayList<>();

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "voice_over");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("item")) {
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOverBefore: parsing...");
      list.add(readVoiceOverBefore(parser));
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOverBefore: parsed");
    } else {
      skipTag(parser);
    }
  }

  return new DayList(list);
 }

 /**
  * Reads one voice-over item into a NameDescription with audio first and tts second. Each is null
  * when its tag is missing, so an item with only tts gives (null, tts).
  */
 private NameDescription readVoiceOverBefore(XmlPullParser parser) throws XmlPullParserException, IOException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");

  String audio = null;
  String tts = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();

    if (name.equals("audio")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "audio");
      audio = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Audio:" + audio);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "audio");
    } else if (name.equals("tts")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "tts");
      tts = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Tts:" + tts);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "tts");
    } else {
      skipTag(parser);
    }
  }

  return new NameDescription(audio, tts);
 }

 /**
  * Collects screenshot items into a BlockList, one DataQuad per "item", in document order.
  */
 private BlockList readScreenshotsBefore(XmlPullParser parser) throws XmlPullParserException, IOException {
  List<DataQuad> list = new ArrayList<>();

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "screenshot");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("item")) {
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ScreenshotBefore: parsing...");
      list.add(readScreenshotBefore(parser));
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ScreenshotBefore: parsed");
    } else {
      skipTag(parser);
    }
  }

  return new BlockList(list);
 }

 /**
  * Reads one screenshot item holding up to four variants named very_low, low, medium and high.
  * Each variant present becomes a StringPair of url and size, and missing ones stay null. The
  * DataQuad receives them in that fixed order whatever their order in the document.
  */
 private DataQuad readScreenshotBefore(XmlPullParser parser) throws XmlPullParserException, IOException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");

  StringPair VeryLow;
  StringPair Low;
  StringPair Medium;
  StringPair High;

  VeryLow = null;
  Low = null;
  Medium = null;
  High = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("very_low")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "very_low");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VeryLow: parsing...");
      VeryLow = readVeryLowImage(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VeryLow: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "very_low");
    } else if (name.equals("low")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "low");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Low: parsing...");
      Low = readLowImage(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Low: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "low");
    } else if (name.equals("medium")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "medium");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Medium: parsing...");
      Medium = readMediumImage(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Medium: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "medium");
    } else if (name.equals("high")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "high");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "High: parsing...");
      High = readHighImage(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "High: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "high");
    } else {
      skipTag(parser);
    }
  }

  return new DataQuad(VeryLow, Low, Medium, High);
 }

 /**
  * Reads the url and size of a very_low image. The four image readers share one body and differ
  * only in the tag each requires on entry, so each must be called while the parser sits on its own
  * tag, otherwise require throws.
  */
 private StringPair readVeryLowImage(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "very_low");
  String url = null;
  String size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if (name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new StringPair(url, size);
 }

 /**
  * Same as readVeryLowImage but entered on a "low" START_TAG; returns a StringPair of url then
  * size.
  */
 private StringPair readLowImage(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "low");
  String url = null;
  String size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if (name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new StringPair(url, size);
 }

 /**
  * Same shape, entered on "medium"; an absent url or size stays null.
  */
 private StringPair readMediumImage(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "medium");
  String url = null;
  String size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if (name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new StringPair(url, size);
 }

 /**
  * Same shape, entered on "high"; leaves the parser on </high>.
  */
 private StringPair readHighImage(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "high");
  String url = null;
  String size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if (name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new StringPair(url, size);
 }

 /**
  * Collects exercise_video items into an ExerciseList, one DataTriple per "item", in document
  * order; an element with no items gives an empty list.
  */
 private ExerciseList readExerciseVideos(XmlPullParser parser) throws XmlPullParserException, IOException {
  List<DataTriple> list = new ArrayList<>();

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "exercise_video");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("item")) {
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ExerciseVideo: parsing...");
      list.add(readExerciseVideo(parser));
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "ExerciseVideo: parsed");
    } else {
      skipTag(parser);
    }
  }

  return new ExerciseList(list);
 }

 /**
  * Reads one exercise video item into a DataTriple holding, in this order, the set of video
  * variants, the timed voice-overs and the time breakpoints. Any part whose tag is missing is null
  * in the result.
  */
 private DataTriple readExerciseVideo(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
  SlotQuad Video = null;
  SessionList VoiceOversTimed = null;
  WeekList TimeBreakpoints = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("video")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "video");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Video: parsing...");
      Video = readVideoSet(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Video: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "video");
    } else if (name.equals("voice_over")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "voice_over");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOversTimed: parsing...");
      VoiceOversTimed = readVoiceOversTimed(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOversTimed: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "voice_over");
    } else if (name.equals("time_breakpoint")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "time_breakpoint");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "TimeBreakpoints: parsing...");
      TimeBreakpoints = readTimeBreakpoints(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "TimeBreakpoints: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "time_breakpoint");
    } else {
      skipTag(parser);
    }
  }

  return new DataTriple(Video, VoiceOversTimed, TimeBreakpoints);
 }

 /**
  * Reads the video element into a SlotQuad of up to four VideoFile variants. Unlike the image
  * variants, each one carries an id as well as url and size. Variants that are not present stay
  * null, and the SlotQuad always gets them in very_low, low, medium, high order.
  */
 private SlotQuad readVideoSet(XmlPullParser parser) throws XmlPullParserException, IOException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "video");

  VideoFile VeryLow;
  VideoFile Low;
  VideoFile Medium;

  VideoFile High;
  VeryLow = null;
  Low = null;
  Medium = null;
  High = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("very_low")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "very_low");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VeryLow: parsing...");
      VeryLow = readVeryLowVideo(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VeryLow: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "very_low");
    } else if (name.equals("low")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "low");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Low: parsing...");
      Low = readLowVideo(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Low: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "low");
    } else if (name.equals("medium")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "medium");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Medium: parsing...");
      Medium = readMediumVideo(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Medium: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "medium");
    } else if (name.equals("high")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "high");
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "High: parsing...");
      High = readHighVideo(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "High: parsed");
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "high");
    } else {
      skipTag(parser);
    }
  }

  return new SlotQuad(VeryLow, Low, Medium, High);
 }

 /**
  * Reads the id, url and size of the very_low video into a VideoFile, in that argument order. The
  * four video readers share this body and differ only in the tag required on entry.
  */
 private VideoFile readVeryLowVideo(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "very_low");
  String Id = null;
  String Url = null;
  String Size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("id")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "id");
      Id = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Id:" + Id);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "id");
    } else if(name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      Url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + Url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if(name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      Size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + Size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new VideoFile(Id, Url, Size);
 }

 /**
  * Same as readVeryLowVideo but must be entered on a "low" START_TAG.
  */
 private VideoFile readLowVideo(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "low");
  String Id = null;
  String Url = null;
  String Size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("id")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "id");
      Id = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Id:" + Id);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "id");
    } else if(name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      Url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + Url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if(name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      Size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + Size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new VideoFile(Id, Url, Size);
 }

 /**
  * Same shape, entered on "medium"; a missing id, url or size stays null.
  */
 private VideoFile readMediumVideo(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "medium");
  String Id = null;
  String Url = null;
  String Size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("id")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "id");
      Id = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Id:" + Id);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "id");
    } else if(name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      Url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + Url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if(name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      Size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + Size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new VideoFile(Id, Url, Size);
 }

 /**
  * Same shape, entered on "high"; returns with the parser on </high>.
  */
 private VideoFile readHighVideo(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "high");
  String Id = null;
  String Url = null;
  String Size = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();
    if (name.equals("id")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "id");
      Id = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Id:" + Id);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "id");
    } else if(name.equals("url")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
      Url = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Url:" + Url);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");
    } else if(name.equals("size")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "size");
      Size = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Size:" + Size);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "size");
    } else {
      skipTag(parser);
    }
  }

  return new VideoFile(Id, Url, Size);
 }

 /**
  * Collects timed voice-over items into a SessionList in document order; other children are
  * skipped.
  */
 private SessionList readVoiceOversTimed(XmlPullParser parser) throws XmlPullParserException, IOException {
  List<StepInfo> list = new ArrayList<>();

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "voice_over");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();

    if (name.equals("item")) {
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOverTimed: parsing...");
      list.add(readVoiceOverTimed(parser));
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "VoiceOverTimed: parsed");
    } else {
      skipTag(parser);
    }
  }

  return new SessionList(list);
 }

 /**
  * Reads one timed voice-over into a StepInfo of audio, tts and start_time, in that order. The
  * start time is kept as raw text and not converted to a number, so an empty <start_time/> gives
  * an empty string and a missing one gives null.
  */
 private StepInfo readVoiceOverTimed(XmlPullParser parser) throws IOException, XmlPullParserException {
  parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
  String Audio = null;
  String Tts = null;
  String StartTime = null;

  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();

    if (name.equals("audio")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "audio");
      Audio = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Audio:" + Audio);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "audio");
    } else if (name.equals("tts")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "tts");
      Tts = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "Tts:" + Tts);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "tts");
    } else if (name.equals("start_time")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "start_time");
      StartTime = readText(parser);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "StartTime:" + StartTime);
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "start_time");
    } else {
      skipTag(parser);
    }
  }

  return new StepInfo(Audio, Tts, StartTime);
 }

 /**
  * Reads time_breakpoint into a WeekList of the items' raw texts, in document order. Unlike the
  * other list readers, each item here is a leaf read directly with readText, so an item that
  * contains child elements makes the parse fail.
  */
 private WeekList readTimeBreakpoints(XmlPullParser parser) throws XmlPullParserException, IOException {
  List<String> list = new ArrayList<>();

  parser.require(XmlPullParser.START_TAG, NAMESPACE, "time_breakpoint");
  while (parser.next() != XmlPullParser.END_TAG) {
    if (parser.getEventType() != XmlPullParser.START_TAG) {
      continue;
    }
    String name = parser.getName();

    if (name.equals("item")) {
      parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
      String TimeBreakpoint = readText(parser);
      list.add(TimeBreakpoint);
      FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().exercisesXmlParser, "TimeBreakpoint:" + TimeBreakpoint);
      // The END_TAG check confirms the item is closed before the loop's next() looks for the
      // following one.
      parser.require(XmlPullParser.END_TAG, NAMESPACE, "item");
    } else {
      skipTag(parser);
    }
  }

  return new WeekList(list);
 }
}
