/*
 * Reads SubRip subtitle text from a UTF-8 stream into a TextTrackImpl, adding one Line per cue
 * with start and end times in milliseconds.
 */
package subtitle;

import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class SrtParser {

    /**
     * Expects hh:mm:ss,mmm and allows spaces around the fields. For example, 01:02:03,456 gives
     * 3600000 + 120000 + 3000 + 456 = 3723456.
     */
    private static long parseTimestamp(String s) {
        long hour = Long.parseLong(s.split(":")[0].trim());
        long min = Long.parseLong(s.split(":")[1].trim());
        long sec = Long.parseLong(s.split(":")[2].split(",")[0].trim());
        long mill = Long.parseLong(s.split(":")[2].split(",")[1].trim());
        return hour * 3600 * 1000 + min * 60 * 1000 + sec * 1000 + mill;
    }

    public static TextTrackImpl parse(InputStream is) throws IOException {
        LineNumberReader br = new LineNumberReader(new InputStreamReader(is, "UTF-8"));
        TextTrackImpl track = new TextTrackImpl();
        String numberString;
        // Skips blank lines between cues. The first non-blank line is read as the cue number and
        // not used, the next line is the time line, and the lines after it up to a blank line or
        // end of stream form the caption, each ending in a newline.
        while ((numberString = br.readLine()) != null) {
            if (numberString.trim().equals("")) {
                continue;
            }

            String timeString = br.readLine();
            String lineBuffer = "";

            String line;
            while (((line = br.readLine()) != null) && (!line.trim().equals(""))) {
                lineBuffer += line + "\n";
            }

            long startTime = parseTimestamp(timeString.split("-->")[0]);
            long endTime = parseTimestamp(timeString.split("-->")[1]);
            TextTrackImpl.Line caption = new TextTrackImpl.Line(startTime,
                    endTime, lineBuffer);
            track.getSubs().add(caption);
        }
        return track;
    }
}
