/*
 * Helpers for XML pull parsing: skipping an element together with all of its children, and reading
 * a boolean attribute from the app's res-auto namespace.
 */
package app.log;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {

    /**
     * The parser must be on a START_TAG, otherwise IllegalStateException is thrown. Depth counts
     * open tags: for <a><b/></a> it goes 1, 2, 1, 0, which leaves the parser on </a>.
     */
    static public void skipSubtree(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        int type = xmlParser.getEventType();
        if (type != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        int depth = 1;
        while (depth != 0) {
            switch (xmlParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    static public boolean readBooleanAttribute(Context context, XmlResourceParser xml, String attributeKey, boolean defaultValue) {
        // When the attribute is missing, both lookups fall through and defaultValue is returned.
        int resId = xml.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", attributeKey, 0);
        if ( resId != 0 ) {
            // It's from resource R.bool.*
            return context.getResources().getBoolean(resId);
        }
        // It is not a resource
        return xml.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", attributeKey, defaultValue);
    }
}
