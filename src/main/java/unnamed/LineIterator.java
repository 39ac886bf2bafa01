package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the lines of a string, splitting on \n, \r and \r\n. */
public final class LineIterator implements Iterator {
  public int state; // 0 = next line not computed yet, 1 = next line ready, 2 = finished
  public int position;
  public int lineEnd;
  public int delimiterLength; // Length of the line break after the current line, or -1 after the last line
  public final String text;

  public LineIterator(String s) {
    this.text = s;
  }

  @Override
  public final boolean hasNext() {
    if (state != 0) {
      return state == 1;
    }
    // A delimiter length of -1 means the last line was returned. So "a\n" yields "a" and then "",
    // and "" yields one empty line.
    if (delimiterLength < 0) {
      state = 2;
      return false;
    }
    // Look for a line terminator starting from the current position
    int newLineEnd = text.length();
    int newDelimiterLength = -1;

    for (int i = position; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || c == '\r') {
        newLineEnd = i;
        newDelimiterLength = 1;

        // CR followed by LF counts as one two-character break, so "a\r\nb" yields "a" and "b" with
        // no empty line between.
        if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
          // Handle CRLF
          newDelimiterLength = 2;
        }
        break;
      }
    }

    state = 1;
    delimiterLength = newDelimiterLength;
    lineEnd = newLineEnd;
    return true;
  }

  @Override
  public final Object next() {
    // next calls hasNext itself, so it works without a prior hasNext call.
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    state = 0;
    int end = lineEnd;
    int start = position;
    // This skips past the break. After the last line it becomes lineEnd - 1, which is never read
    // because iteration has ended.
    position = delimiterLength + end;

    return text.subSequence(start, end).toString();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
