/*
 * Uploads form fields and optional binary parts to the uploadphoto endpoint as a hand-built
 * multipart/form-data POST, then parses the JSON reply. The outcome is reported through the static
 * resultMsg and resultCode fields and the static listener, which must be set beforehand because
 * the no-network, success and error paths all call listener.onResult. Success and error replies
 * are parsed the same way, but only a 200 status makes the method return the raw response text.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.ActionBarPage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploader {

    public static UploadListener listener;
    public static String resultMsg;
    public static int resultCode;

    /**
     * 以 multipart 表单上传参数和文件
     * 
     * @param params
     *            表单参数
     * @param fileStream
     *            需要上传的文件内容，可为 null
     * @param page
     *            用于获取上下文和 appkey
     * @return 上传成功时返回响应的内容，否则返回 null
     */
    public static Object uploadPhoto(Map params, Map fileStream,
            ActionBarPage page)
            throws IOException, JSONException {
        // With no network, resultMsg gets a user-facing message, the listener receives -1, and
        // nothing is sent.
        if (SystemInfo.isNetworkUnavailable(page.getActivity())) {
            resultMsg = "网络连接异常，请稍后重试";
            listener.onResult(-1);
            return null;
        }

        // A random UUID boundary is unlikely to appear inside the field values or file bytes,
        // which are written unescaped.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";
        Object result = null;
        URL url = new URL(ContextUtils.getBaseUrl(page.getApplicationContext()) +"uploadphoto");
        Logger.info(url.toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        conn.setConnectTimeout(5000);// 设置超时的时间
        conn.setReadTimeout(5000);// 设置超时的时间
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8"); 
        conn.addRequestProperty("appkey", page.getAppKey());
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY); 

        StringBuilder sb = new StringBuilder();
        // Each parameter becomes one text part: boundary line, headers, blank line, value, CRLF.
        // Keys and values are cast to String, so other types throw ClassCastException.
        for (Object entry : params.entrySet()) {
            // 上传的表单参数部分

            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"" + (String) ((Map.Entry) entry).getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END); // 参数头设置完以后需要两个换行，然后才是参数内容
            sb.append((String) ((Map.Entry) entry).getValue());
            sb.append(LINE_END);
        }

        // Opening the output stream starts the request, so all headers must be set before this
        // point.
        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
        try {
        output.write(sb.toString().getBytes("utf-8"));
        if (fileStream != null) {
            // 上传文件
            for (Object entry : fileStream.entrySet()) {
                StringBuilder filesb = new StringBuilder();
                // Each file part carries the literal filename "null"; its map value must be a
                // ByteArrayOutputStream, whose bytes are written as they are.
                filesb.append("Content-Disposition: form-data; name=\"" + (String) ((Map.Entry) entry).getKey() + "\"; filename=\"" + "null" + "\"" + "\r\n");
                filesb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                filesb.append(LINE_END);

                // The boundary line is prepended here rather than held in filesb, so every part
                // starts with --boundary CRLF.
                output.write((PREFIX + BOUNDARY + LINE_END + filesb).getBytes(CHARSET));
                output.write(((ByteArrayOutputStream) ((Map.Entry) entry).getValue()).toByteArray());
                output.write(LINE_END.getBytes(CHARSET));
            }
        }
        // The closing delimiter is the boundary with -- on both sides, which ends the multipart
        // body.
        output.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET)); // 请求结束标志
        output.flush();
        } finally {
            output.close();
        }
        // getResponseCode finishes the request and waits for the reply, bounded by the 5-second
        // read timeout.
        if (200 == conn.getResponseCode()) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] bb = new byte[1024];
            int nRead;
            while ((nRead = in.read(bb)) != -1) {
                buf.write(bb, 0, nRead);
            }

            in.close();
            bb = buf.toByteArray();
            // Decoded with the platform default charset, then parsed as JSON; a missing msg
            // becomes an empty string and a missing code becomes 0.
            result = new String(bb);
            Logger.info((String) result);
            JSONObject obj = new JSONObject((String) result);
            resultMsg = obj.optString("msg");
            resultCode = obj.optInt("code");
            listener.onResult(resultCode);
        } else {
            // For error statuses the body is read from the error stream and parsed the same way to
            // set resultMsg and resultCode, but the method still returns null.
            InputStream in = conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] bb = new byte[1024];
            int nRead;
            while ((nRead = in.read(bb)) != -1) {
                buf.write(bb, 0, nRead);
            }

            in.close();
            bb = buf.toByteArray();
            String failResult = new String(bb);
            Logger.info(failResult);
            JSONObject obj = new JSONObject(failResult);
            resultMsg = obj.optString("msg");
            resultCode = obj.optInt("code");
            listener.onResult(resultCode);
            Logger.info("upload header fail!");
        }
        return result;
        } finally {
            // disconnect runs after the return or after any exception, releasing the connection.
            conn.disconnect();
        }
    }
}
