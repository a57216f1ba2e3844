/*
 * Turns a character Writer into Android debug logging. Written characters collect in a buffer, and
 * each newline, flush or close sends the collected text as one Log.d entry under the fixed tag.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer
{
    public LogWriter(final String tag)
    {
        this.tag = tag;
    }

    @Override
    public final void close()
    {
        flushBuffer();
    }

    @Override
    public final void flush()
    {
        flushBuffer();
    }

    @Override
    public final void write(final char[] buffer, final int offset, final int count)
    {
        for (int i = 0; i < count; ++i)
        {
            final char c = buffer[offset + i];
            // The newline itself is never logged. Repeated newlines produce no blank entries
            // because flushBuffer skips an empty buffer.
            if (c == '\n')
            {
                flushBuffer();
            }
            else
            {
                this.buffer.append(c);
            }
        }
    }

    private void flushBuffer()
    {
        if (buffer.length() > 0)
        {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    private StringBuilder buffer = new StringBuilder(128);
    private final String tag;
}
