/*
 * Runs a form-based login by hand against a local servlet. A first GET obtains a session cookie,
 * and the cookie's Path attribute picks the j_security_check URL. A POST then sends the login
 * fields with that cookie, and a second GET repeats the request with the same cookie. Each request
 * prints its status, Set-Cookie header, JSESSIONID value and response body to standard output.
 */
package plugin.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlConnectionTest {

    public static void main(String[] args) throws Throwable {
        new UrlConnectionTest().access();
    }

    public void access() throws URISyntaxException, IOException {
        // http://localhost:14884/Form-based/
        String base_url   = "http://localhost:14884/Form-based/";
        URL url = new URI(base_url + "Servlet").toURL();

        // Set SessionID
        HttpURLConnection con = get(url, null);

        // Cookie を維持した状態で login する。これを行わないと Cookie は使いまわされない
        String cookie = con.getHeaderField("Set-Cookie");
        // The parsed map supplies the Path attribute for the login URL, while the raw header
        // string is what gets sent back as Cookie.
        Map<String,String> cm = fetchCookieMap(con);
        System.out.println("Login ---");
        URL login_url = getLoginUrl(url.toURI(), cm);
        post(login_url, cookie);

        System.out.println("Get retry ---");
        get(url, cookie);
    }

    /**
     * Opens a GET and adds the Cookie header only when one is given; getInputStream at the end
     * throws IOException for error statuses, which ends main with that exception.
     */
    private HttpURLConnection get(URL url, String cookie) throws IOException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod("GET");
        con.setDoInput(true);

        // 初回コネクション時にはAuth情報がサーバから返ってくる
        // Cookie: name=value
        if(cookie != null) con.setRequestProperty("Cookie", cookie);

        // connect method で実際に http の手続きが走る
        con.connect();

        String setcookie = con.getHeaderField("Set-Cookie");
        Map<String,String> cm = fetchCookieMap(con);
        // Null when this response carries no JSESSIONID.
        String jid = cm.get("JSESSIONID");

        int resCode = con.getResponseCode(); // immediately invoke connect method.
        String resMessage = con.getResponseMessage();
        System.out.println(resCode+":"+resMessage);
        System.out.println("Cookie:"+setcookie);
        System.out.println("JID:"+jid);

        out(con.getInputStream());

        return con;
    }

    /**
     * Works like get, except that the form body is written and the stream closed before any header
     * or status is read.
     */
    private HttpURLConnection post(URL url, String cookie) throws IOException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);

        // 初回コネクション時にはAuth情報がサーバから返ってくる
        // Cookie: name=value
        if(cookie != null) con.setRequestProperty("Cookie", cookie);

        // connect method で実際に http の手続きが走る
        con.connect();

        OutputStream os = con.getOutputStream();
        PrintWriter pw = new PrintWriter(os);
        // The three login form fields go out as one URL-encoded body: user name, password and
        // submit.
        pw.write("j_username=user&");
        pw.write("j_password=pass&");
        pw.write("submit=Login");
        pw.flush();
        pw.close();

        String setcookie = con.getHeaderField("Set-Cookie");
        Map<String,String> cm = fetchCookieMap(con);
        String jid = cm.get("JSESSIONID");

        int resCode = con.getResponseCode(); // immediately invoke connect method.
        String resMessage = con.getResponseMessage();
        System.out.println(resCode+":"+resMessage);
        System.out.println("Cookie:"+setcookie);
        System.out.println("JID:"+jid);

        out(con.getInputStream());

        return con;
    }

    private URL getLoginUrl(URI uri, Map<String,String> cm) throws IOException, URISyntaxException {
        URI login_url = null;
        //
        // j_security_check invoke
        // j_username=user&j_password=pass&submit=Login
        //
        String path = cm.get("Path");
        String s = "http://"+uri.getHost()+":"+uri.getPort()+path+"/";
        login_url = new URI(s+"j_security_check");
        return login_url.toURL();
    }

    /**
     * Splits one Set-Cookie header into name/value pairs; keys keep their case, so the 'Path' and
     * 'JSESSIONID' lookups need that exact spelling.
     */
    private Map<String,String> fetchCookieMap(HttpURLConnection response) {
        Map<String,String> cm = new HashMap<String,String>();
        String cookie = response.getHeaderField("Set-Cookie"); // maybe "Set-Cookie;JSESSION="
        // Without the header the map is empty, so later lookups return null.
        if(cookie == null) return cm;

        // Example: 'JSESSIONID=abc; Path=/Form-based' gives JSESSIONID to abc and Path to
        // /Form-based.
        String[] cookies = cookie.split(";[\\s]*");
        for(String c : cookies) {
            // Limit 2 splits only at the first '=', so 'a=b=c' maps a to 'b=c'.
            String[] cs = c.split("=[\\s]*", 2);
            // attributes such as "HttpOnly" have no value
            cm.put(cs[0], cs.length > 1 ? cs[1] : "");
        }

        return cm;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and prints it decoded with the platform
     * default charset.
     */
    private void out(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len = -1;
        while((len = is.read(bytes, 0, bytes.length)) != -1) {
            baos.write(bytes, 0, len);
        }
        System.out.println(baos.toString());
    }
}
