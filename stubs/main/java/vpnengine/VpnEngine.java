// Stand-in for the VPN engine's client side: logs in at the gateway (the stub server's POST /gateway) and gets the
// tunnel address the gateway assigns, instead of negotiating a real VPN session.
package vpnengine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class VpnEngine {

    // server = "host:port"; returns the tunnel address "a.b.c.d/prefix"; IOException with the gateway's reason when
    // refused, or the connect error when the gateway cannot be reached.
    public static String connect(String server, String user, String password) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + server + "/gateway").openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "user=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == 200) {
                return read(connection.getInputStream()).trim();
            }
            InputStream error = connection.getErrorStream();
            throw new IOException(error != null ? read(error).trim() : "HTTP " + code);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
