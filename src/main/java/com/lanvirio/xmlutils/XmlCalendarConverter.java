/*
 * Converts between XMLGregorianCalendar values, epoch milliseconds and XML text, and serves as the
 * Simple XML converter for calendar fields. Every calendar is created by one shared Xerces
 * DatatypeFactory. read parses an element's text as a lexical XML date-time, and write emits that
 * lexical form, so the element that write produces can be parsed back by read.
 */
package com.lanvirio.xmlutils;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class XmlCalendarConverter implements Converter<XMLGregorianCalendar>
{
    private static final DatatypeFactory FACTORY = new DatatypeFactoryImpl();

    public static XMLGregorianCalendar getXMLCalendar(final String forDate)
    {
        return FACTORY.newXMLGregorianCalendar(forDate);
    }

    public static XMLGregorianCalendar getXMLCalendar(final long timestamp)
    {
        // A new GregorianCalendar uses the JVM's default time zone, so the result carries that
        // offset: 0L gives 1970-01-01T00:00:00.000Z under UTC but 1970-01-01T01:00:00.000+01:00
        // under UTC+01.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timestamp);

        return FACTORY.newXMLGregorianCalendar(calendar);
    }

    public static long getTimestamp(final XMLGregorianCalendar calendar)
    {
        return calendar.toGregorianCalendar().getTimeInMillis();
    }

    @Override
    public XMLGregorianCalendar read(final InputNode node) throws Exception
    {
        return XmlCalendarConverter.getXMLCalendar(node.getValue());
    }

    @Override
    public void write(final OutputNode node, final XMLGregorianCalendar cal) throws Exception
    {
        // The Persister can add a class attribute naming the concrete implementation when it
        // differs from the declared type; removing it leaves only the text value.
        node.getAttributes().remove("class");
        node.setValue(cal.toXMLFormat());
    }
}
