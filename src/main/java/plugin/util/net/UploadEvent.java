/*
 * Carries one upload notification to listeners: its source object, an UploadEventType, a text
 * message and an optional byte stream with details such as a stack trace or a server error body.
 */
package plugin.util.net;

import java.io.ByteArrayOutputStream;
import java.util.EventObject;

public class UploadEvent extends EventObject {

    private static final long serialVersionUID = 7040969029587337523L;

    private UploadEventType type;

    private String message;

    private ByteArrayOutputStream cause;

    public UploadEvent(Object source, UploadEventType type, String message) {
        // No details stream is given, so getCause returns null.
        this(source,type,message,null);
    }

    public UploadEvent(Object source, UploadEventType type, String message, ByteArrayOutputStream cause) {
        super(source);
        this.type = type;
        this.message = message;
        this.cause = cause;
    }

    public UploadEventType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public ByteArrayOutputStream getCause() {
        return cause;
    }
}
