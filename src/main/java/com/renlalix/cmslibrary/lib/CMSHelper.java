package com.renlalix.cmslibrary.lib;

import com.lanvirio.xmlutils.SimpleXmlUtils;
import com.renlalix.cmslibrary.model.ContentSync;

import java.io.InputStream;

public class CMSHelper {

    private CMSHelper() {
    }

    /**
     * Reads a content sync document; elements the model does not name are skipped.
     */
    public static ContentSync parse(InputStream inputStream) throws Exception {
        return SimpleXmlUtils.getPersister().read(ContentSync.class, inputStream, false);
    }
}
