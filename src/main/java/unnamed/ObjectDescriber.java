package unnamed;

public final class ObjectDescriber
{
    /**
     * Appends the simple class name of the object, '{' and its identity hash code
     * in hex, or "null" if the object is null.
     * 
     * @param obj
     *            The object as whose identity to use
     * @param builder
     *            The content will be appended to this builder
     */
    public static void appendObjectDescription(final Object obj, final StringBuilder builder)
    {
        if (obj == null)
        {
            builder.append("null");
        }
        else
        {
            String name = obj.getClass().getSimpleName();
            // getSimpleName is empty for anonymous classes. In that case the text after the last
            // dot of the full name is used, for example "Outer$1".
            if (name == null || name.length() <= 0)
            {
                name = obj.getClass().getName();
                final int end = name.lastIndexOf('.');
                if (end > 0)
                {
                    name = name.substring(end + 1);
                }
            }
            builder.append(name);
            // No closing brace is written here.
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }
}
