package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class ApiHttpClient {

	private static boolean useTestServer = false;
	private static final String baseUrl = useTestServer ? "http://api.test.example" : "http://api.example";

    private Context context;

    private boolean canceled = false;


    public ApiHttpClient(Context context) {
        this.context = context;
    }

    public String post(String postString) {
        String response = null;
        String url = (ContextUtils.isDev() ? ContextUtils.getDevApiHost() : baseUrl) + "/ucsdk.php";

        Logger.debug("HttpURLConnection request ==================>> " + url);
        Logger.debug(postString);
        Logger.debug("request <<================== " + url);
        Logger.debug(" ");

        byte[] gzipedContent = null;

        try {
            gzipedContent = ApiHttpClient.gzip(postString);
        } catch (Exception e) {
            Logger.logException(e);
            return response;
        }

        if (this.isCanceled()) {
            Logger.error("http request canceled !!");
        } else {
            HttpURLConnection con = null;

            try {

				if (url.startsWith("https://")) {
					con = openConnection3(url);
				} else {
					URL u = new URL(url);
					con = (HttpURLConnection) u.openConnection();
				}

                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setConnectTimeout(10 * 1000);// 10秒连接超时
                con.setReadTimeout(15 * 1000);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Host", "api.example");
                con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                con.setRequestProperty("User-Agent", "SdkClient");
                con.setUseCaches(false);//不启用缓存
                con.setRequestProperty("Content-length", (gzipedContent != null ? gzipedContent.length : 0) + "");
                OutputStream osw = con.getOutputStream();

                if (gzipedContent != null && gzipedContent.length > 0) {
                    osw.write(gzipedContent);
                }

                osw.close();

                int responseCode = con.getResponseCode();

                if (responseCode == 200) {
                    if (this.isCanceled()) {
                        Logger.error("http request canceled !!");
                    } else {
                        InputStream inputStream = con.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                        byte[] buf = new byte[1024];
                        int length = 0;

                        try {
                            while ((length = inputStream.read(buf)) != -1) {
                                baos.write(buf, 0, length);
                            }
                        } finally {
                            inputStream.close();
                        }

                        byte[] returnSrc = baos.toByteArray();

                        if (returnSrc != null) {
                            byte[] return_un = ApiHttpClient.gunzip(returnSrc);

                            if (return_un != null) {
                                response = new String(return_un, "UTF-8");
                                Logger.debug("response =================>> " + url);
                                Logger.debug(response);
                                Logger.debug("response <<================= " + url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        return response;
    }

	@NonNull
	private HttpURLConnection openConnection3(String url) throws IOException {
		URL u = new URL(url);
		HttpURLConnection con;
		HttpsURLConnection https = (HttpsURLConnection) u.openConnection();

		con = https;
		return con;
	}

    /**
     * 解压缩，数据为空时原样返回
     */
    private static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream gis = null;
        ByteArrayInputStream bais = null;
        byte[] buf1 = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] content = data;

        if ((data != null) && (data.length > 0)) {
            try {
                bais = new ByteArrayInputStream(data);
                gis = new GZIPInputStream(bais);
                while (true) {
                    int len = gis.read(buf1);
                    if (len == -1)
                        break;
                    baos.write(buf1, 0, len);
                }
                gis.close();
                content = baos.toByteArray();
            } catch (Exception e) {
                Logger.logException(e);
                content = null;
            }
        }

        return content;
    }

    /**
     * 将String转化成gzip压缩的二进制数据
     */
    public static byte[] gzip(String str) throws IOException {
        GZIPOutputStream gos = null;
        ByteArrayOutputStream bos = null;
        byte[] ret = null;

        if ((str != null) && (str.length() > 0)) {
            byte[] data = str.getBytes("UTF-8");
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(data);
            gos.close();
            ret = bos.toByteArray();
        }

        return ret;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
