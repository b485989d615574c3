/*
 * Posts an array of upload beans to one HTTP URI and reports progress and outcome as UploadEvents.
 * upload first opens a connection that is used only to run setAuth and read back its Cookie
 * request property. It then opens the real connection and copies the caller headers, the user
 * agent and that cookie onto it. The beans go out as multipart form data when any bean is a file,
 * else as URL-encoded form data. delegateResponse turns the response into INFO, COMPLETED or ERROR
 * events, stripping HTML from error bodies, and the JVM-wide default Authenticator is cleared once
 * the real connection has been tried.
 */
package plugin.util.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import plugin.util.exception.PluginUtilException;

public class UploaderImpl extends AbstractUploader {

    /**
     * Compression flag; the constructors without this argument leave it false.
     */
    private boolean isCompress;

    public UploaderImpl(URI uri) {
        this(uri, false);
    }

    public UploaderImpl(URI uri, boolean isCompress) {
        super(uri);
        this.isCompress = isCompress;
    }

    public UploaderImpl(URI uri, int authType, String user, char[] password) {
        super(uri, authType, user, password);
    }

    public UploaderImpl(URI uri, int authType, String user, char[] password, boolean isCompress) {
        super(uri, authType, user, password);
        this.isCompress = isCompress;
    }

    /* (Javadoc 非):
     * @see plugin.util.net.Uploader#upload(plugin.util.net.UploadBean[], Properties)
     */
    @Override
    public void upload(UploadBean[] beans, Properties headers) throws PluginUtilException {

        HttpURLConnection conn = null;
        HttpURLConnection dummyconn = null;

        // Both names refer to the same URL, but each gets its own connection below.
        URL url = null, dummyurl = null;
        try {
            url = getUri().toURL();
            dummyurl = url;
        } catch(MalformedURLException e) {
            throw new PluginUtilException(e.getMessage(),e);
        }

        try {
            dummyconn = (HttpURLConnection)dummyurl.openConnection();
            dummyconn.setRequestProperty("user-agent", "DemoTool (DemoTool uploader; 1.0; ExampleLab)");
            dummyconn.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
            dummyconn.setConnectTimeout(30000);
            dummyconn.setReadTimeout(180000);
            // Authentication runs on this connection before the upload connection exists, so a
            // cookie it sets can be read back below.
            setAuth(dummyconn);
        } catch (IOException e) {
            throw new PluginUtilException(e.getMessage(),e);
        }
        // Null when no Cookie property was set on the first connection, as with an auth type that
        // matches neither case in setAuth.
        String cookie = dummyconn.getRequestProperty("Cookie");

        try {
            conn = (HttpURLConnection)url.openConnection();
        }  catch(IOException e) {
            throw new PluginUtilException("Could not connect to server. Server may be down.",e);
        }

        try {
            // Caller headers go on first, so the user-agent and Cookie lines after them replace
            // any caller header with the same name.
            setHeader(conn, headers);
            conn.setRequestProperty("user-agent", "DemoTool (DemoTool uploader; 1.0; ExampleLab)");
            conn.setRequestProperty("Cookie", cookie);

            // Example: beans {text field, file} choose multipart; two text fields choose
            // URL-encoded form data.
            boolean uploadFile = false;
            for(UploadBean bean : beans) {
                if(bean instanceof UploadFileBean) {
                    uploadFile = true;
                    break;
                }
            }

            HttpClientRequest req = uploadFile ?
                new HttpClientRequestMultipartFormData(conn) :
                new HttpClientRequestFormUrlEncoded(conn);

            setParameter(req,beans);
            try {
                HttpClientResponse res = req.post();
                delegateResponse(res,beans);
            } catch(IOException e) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintWriter writer = new PrintWriter(os);
                e.printStackTrace(writer);
                writer.flush();
                fireEvent(new UploadEvent(
                    beans,
                    UploadEventType.ERROR,
                    "Server may be down.",
                    os
                ));
            }
        } catch(ProtocolException e) {
            throw new PluginUtilException(e);
        } catch(IOException e) {
            throw new PluginUtilException(e);
        } finally {
            // Runs on every exit once the upload connection is open, errors included; the throws
            // before this try skip it.
            removeAuth();
            if(conn != null) conn.disconnect();
        }
    }

    /**
     * if not null, set header. header set
     * before setDoOutput method invocation.
     * @param con
     * @param headers
     */
    private void setHeader(HttpURLConnection con, Properties headers) {
        // Null means no caller headers; non-null keys are applied in the order the Properties
        // enumeration yields them.
        if(headers == null) return;
        Enumeration<Object> keys = headers.keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if(key == null) continue;
            con.setRequestProperty(key.toString(), headers.getProperty(key.toString()));
        }
    }

    /**
     * Adds the beans in array order: files as file parts, each after an INFO event such as
     * 'Uploading ... data.csv (2048 bytes)', and other beans as field/value pairs.
     */
    private void setParameter(HttpClientRequest request, UploadBean[] beans) throws IOException {
        for(UploadBean bean : beans) {
            if(bean instanceof UploadFileBean) {
                File file = ((UploadFileBean)bean).getFile();
                info(bean, "Uploading ... " +
                    file.getName() +
                    " (" + file.length() + " bytes)"
                );
                request.setParameter(bean.getField(), file);
            } else {
                request.setParameter(bean.getField(), bean.getValue());
            }
        }
    }

    /**
     * please run after set parameter(mutipart/form-data, application/x-www-form-urlencoded).
     *
     * @param response
     * @param beans
     * @throws UnsupportedEncodingException
     */
    private void delegateResponse(HttpClientResponse response, UploadBean[] beans) throws UnsupportedEncodingException {

        int resCode = response.getResponseCode();
        String resMessage = response.getResponseMessage();

        // Inclusive range, so 300 also gets an INFO event such as 'HTTP 200:OK'; this is separate
        // from the success check below.
        if(200 <= resCode && resCode <= 300) {
            info(beans,"HTTP "+resCode+":"+resMessage);
        }

        // A success body decoded as UTF-8 becomes the COMPLETED message; 401 skips body parsing
        // and reports only the status message with an empty details stream.
        if(response.isSuccess()) {
            complete(beans,response.getSuccess().toString("UTF-8"));
        } else if(HttpURLConnection.HTTP_UNAUTHORIZED != resCode) {
            InputStreamReader isr = null;
            HTMLParser hp = null;
            byte[] failBytes = null;
            try {
                // The error body is read with the platform default charset and parsed as HTML,
                // with HTMLParser collecting only text nodes.
                failBytes = response.getFail().toByteArray();
                isr = new InputStreamReader(new ByteArrayInputStream(failBytes));
                hp = new HTMLParser();
                ParserDelegator pd = new ParserDelegator();
                // The true argument makes the parser ignore any charset the page declares.
                pd.parse(isr, hp, true);
            } catch(IOException e) {
                // When parsing fails, the exception message becomes the details and the event gets
                // a fixed message instead of the status text; if even that write fails, the
                // details are null.
                ByteArrayOutputStream cause = new ByteArrayOutputStream();
                try {
                    cause.write(e.getMessage().getBytes());
                    cause.flush();
                } catch(IOException e1) {
                    cause = null;
                }
                error(beans,"Error occurred. But could not get error message.", cause);
                return;
            } finally {
                if(isr != null) {
                    try {
                        isr.close();
                    } catch(IOException e) {
                        System.out.println("Could not close InputStreamReader.");
                        e.printStackTrace();
                    }
                }
            }
            String html = hp == null ? null : hp.getHtml();
            String refine = null;
            // With no text nodes, the raw body bytes are used. Otherwise, on each line, the text
            // from the line's start through the last '}' after a '{' is dropped, as in 'body
            // {margin:0}'.
            if(html == null) refine = new String(failBytes);
            else refine = html.replaceAll(".*\\{.*\\}","");
            // Example: 'Not Found\nbody {margin:0}\nNo such page\n' becomes 'Not Found\n\nNo such
            // page\n', then 'Not Found  No such page ', then 'Not Found No such page '.
            refine = refine.replaceAll("(\\r\\n|\\r|\\n)", " ");
            refine = refine.replaceAll("\\s{2,}", " ");
            // The raw error body goes along as details.
            error(beans,resMessage+" ("+refine+")", response.getFail());
        } else {
            error(beans,resMessage,new ByteArrayOutputStream());
        }
    }

    /**
     * setup authentication (0: BASIC, 1: form-based).
     * @param conn
     * @throws PluginUtilException
     */
    private void setAuth(HttpURLConnection conn) throws PluginUtilException {

        // Only the two known auth types act; any other value leaves the connection without
        // authentication.
        switch(getAuthType()) {
        case AUTH_TYPE_GENERAL:
            new DefaultAuthenticator(getUser(), getPassword()).setAuth(conn);
            break;
        case AUTH_TYPE_FORM_BASED:
            new FormBasedAuthenticator(getUser(), getPassword()) {
                @Override
                protected boolean isLoginSuccess(ByteArrayOutputStream result) {
                    // Login counts as failed when one line of the reply contains 'invalid',
                    // whitespace, 'username' and later 'password', in any case; e.g. 'Invalid
                    // username or password' fails.
                    Pattern pattern = Pattern.compile("invalid[\\s]+username.*password", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
                    Matcher matcher = pattern.matcher(result.toString());
                    return !matcher.find();
                }
            }.setAuth(conn);
            break;
        default:
            break;
        }
    }

    /**
     * remove (forget) the default authenticator.
     */
    private void removeAuth() {
        // The default Authenticator is JVM-wide, so this clears it for every connection in the
        // process, not only for this uploader.
        java.net.Authenticator.setDefault(null);
    }

    /**
     * @return isCompress
     */
    public boolean isCompress() {
        return isCompress;
    }

    /**
     * @param isCompress セットする isCompress
     */
    public void setCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }

    /**
     * Fires an INFO event to listeners, then echoes the message to standard output; complete and
     * error follow the same pattern.
     */
    private void info(Object src, String message) {
        fireEvent(new UploadEvent(
            src,
            UploadEventType.INFO,
            message
        ));
        System.out.println("Info. Message:"+message);
    }

    private void complete(Object src, String message) {
        fireEvent(new UploadEvent(
            src,
            UploadEventType.COMPLETED,
            message
        ));
        System.out.println("Completed. Message:"+message);
    }

    /**
     * This form sends no details stream.
     */
    private void error(Object src, String message) {
        error(src,message,null);
    }

    private void error(Object src, String message, ByteArrayOutputStream cause) {
        fireEvent(new UploadEvent(
            src,
            UploadEventType.ERROR,
            message,
            cause
        ));
        System.out.println("Error. Message:"+message);
    }

    /**
     * Collects the text nodes of a parsed HTML page and drops tags and attributes.
     */
    class HTMLParser extends HTMLEditorKit.ParserCallback {

        private StringBuffer sb;

        public HTMLParser() {}

        public String getHtml() {
            // Null until some text is seen, which tells delegateResponse to fall back to the raw
            // bytes.
            if(sb == null) return null;
            return sb.toString();
        }

        @Override
        public void handleText(char[] data, int pos) {
            if(sb == null) sb = new StringBuffer();
            sb.append(String.valueOf(data));
            // Each text chunk ends with the platform line separator, which delegateResponse later
            // turns into a space.
            sb.append(System.getProperty("line.separator"));
        }
    }
}
