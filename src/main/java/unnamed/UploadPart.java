package unnamed;

import com.restfb.BinaryAttachment;

import java.io.InputStream;

/** A file sent with a Graph post, named after the file. */
public class UploadPart extends BinaryAttachment {
    protected UploadPart(String fileName, InputStream data) {
        super(fileName, data);
    }

    public static UploadPart create(String fileName, InputStream data) {
        return new UploadPart(fileName, data);
    }
}
