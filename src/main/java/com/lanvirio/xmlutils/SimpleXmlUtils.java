/*
 * Sets up one shared Simple XML Persister and wraps it in static helpers that turn objects into
 * XML strings and back. The strategy looks in a registry first, where XMLGregorianCalendar and the
 * concrete calendar class are bound to XmlCalendarConverter, and otherwise falls back to
 * annotations. The matcher gives each enum type a transform that reads constant names ignoring
 * case and writes them in lower case. Both persist and read catch any failure, print it and return
 * null, so callers must check for null.
 */
package com.lanvirio.xmlutils;

import java.io.ByteArrayOutputStream;

import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class SimpleXmlUtils {

    /**
     * The registry is tried before the annotation strategy, so a calendar binding here wins over
     * any converter named by an annotation.
     */
    private static final Strategy STRATEGY = new RegistryStrategy(makeRegistry(), new AnnotationStrategy());

    // matches enum values case-insensitively
    private static final Matcher MATCHER = new Matcher()
    {
        @Override
        public Transform match(Class type) throws Exception
        {
            // Returning null means this matcher offers no transform, so non-enum types keep the
            // Persister's default handling.
            if ( type.isEnum()) {
                return new IgnoreCaseEnumTransform(type);
            } else {
                return null;
            }
        }
    };

    /**
     * Indents each nesting level by one space and writes this prolog at the top of every document.
     */
    private static final Format FORMAT = new Format(1, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    /**
     * Static fields initialize in declaration order, so STRATEGY, MATCHER and FORMAT must stay
     * above this line or the Persister would be built with nulls.
     */
    public static final Persister PERSISTER = new Persister(STRATEGY, MATCHER, FORMAT);

    private SimpleXmlUtils() {
        // prevent this from being instantiated, this is just a glorified
        // static function
    }

    // registering the custom converter for the class binding
    private static Registry makeRegistry() {
        Registry reg = new Registry();
        // If a bind throws, the registry is still returned, holding whatever bindings succeeded
        // before the failure.
        try {
            reg.bind(XMLGregorianCalendar.class, XmlCalendarConverter.class);
            // (Xerces keeps XMLGregorianCalendarImpl package-private, so its class is taken from an instance.)
            reg.bind(XmlCalendarConverter.getXMLCalendar(0L).getClass(), XmlCalendarConverter.class);
        } catch (Exception e) {

        }
        return reg;
    }

    public static Persister getPersister() {
        return PERSISTER;
    }

    public static String persist(final Object object)
    {
        try
        {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The whole document is buffered in memory before the bytes are turned into a String.
            PERSISTER.write(object, os);

            return new String(os.toByteArray());
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T read(final Class<T> type, final String source) {
        try {
            return PERSISTER.read(type, source);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static class IgnoreCaseEnumTransform implements Transform<Enum<?>> {

        private final Class<?> type;

        @SuppressWarnings("unchecked")
        public IgnoreCaseEnumTransform(Class<?> type) {
            this.type = type;
        }

        @Override
        public Enum<?> read(String value) throws Exception {
            // Example: for a constant RED, the inputs "red", "Red" and "RED" all return RED, while
            // an unmatched value returns null rather than throwing.
            for (Object o : type.getEnumConstants()) {
                if (((Enum<?>) o).name().equalsIgnoreCase(value)) {
                    return (Enum<?>) o;
                }
            }
            return null;
        }

        @Override
        public String write(Enum<?> value) throws Exception {
            // RED is written as "red", which read turns back into RED through the case-insensitive
            // match.
            return value.name().toLowerCase();
        }
    }
}
