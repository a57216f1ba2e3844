/*
 * Uploads text fields and image bytes as a multipart/form-data POST to the base URL plus
 * uploadphoto, then parses the JSON reply and reports its code and msg through a static callback.
 * The last code and message are kept in static fields shared by every caller. setCallback must run
 * before upload, which calls onResult on both the success and the error path.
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
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于上传修改后的头像到服务器
 *
 *
 */
public class PhotoUploader {
	/**
	 * Overwritten by each upload from the reply's code field; optInt leaves 0 when the field is
	 * missing.
	 */
	public static int code;
	public static String message;
	public static UploadCallback callback;

	public interface UploadCallback {
		public void onResult(int code, String message);
	}

	/**
	 * 使用 http post 方式向服务器上传修改后的头像
	 *
	 * @param params
	 *            要上传的文本参数
	 * @param files
	 *            图片流
	 * @return 服务端响应内容，失败时为null
	 */
	public static Object upload(Map<String, String> params, Map<String, ByteArrayOutputStream> files,
                                ActionBarPage usercenter) throws IOException, JSONException {
		if (SystemInfo.isNetworkUnavailable(usercenter.getActivity())) {
			message = "";
			callback.onResult(-1, message);
		}
		// A fresh random UUID per request serves as the part boundary, so it is unlikely to appear
		// inside the field values or image bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		// 构造请求地址url
		String url = ContextUtils.getBaseUrl(usercenter.getApplicationContext()) + "uploadphoto";
		URL realUrl = new URL(url);
		Logger.info(realUrl.toString());
		HttpURLConnection con = (HttpURLConnection) realUrl.openConnection();
		con.setConnectTimeout(5 * 1000);
		con.setReadTimeout(5 * 1000);
		con.setDoInput(true); // 允许输入
		con.setDoOutput(true); // 允许输出
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("connection", "keep-alive");
		con.setRequestProperty("Charsert", "UTF-8");
		con.addRequestProperty("appkey", usercenter.getAppKey());
		con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

		// 首先组拼文本类型的参数
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrySet = params.entrySet();
		// Each text part is the boundary line, three header lines naming the key, a blank line,
		// then the value and CRLF.
		for (Map.Entry<String, String> entry : entrySet) {
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
			sb.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
			sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
			sb.append("\r\n");
			sb.append(entry.getValue());
			sb.append("\r\n");
		}
		DataOutputStream outStream = new DataOutputStream(con.getOutputStream());
		outStream.write(sb.toString().getBytes("UTF-8"));
		// 发送文件数据
		if (files != null) {
			Set<Map.Entry<String, ByteArrayOutputStream>> entrySet2 = files.entrySet();
			for (Map.Entry<String, ByteArrayOutputStream> fileEntry : entrySet2) {
				StringBuilder sb1 = new StringBuilder();
				sb1.append("--");
				sb1.append(BOUNDARY);
				sb1.append( "\r\n");
				// Every file part uses the literal filename null and the map key as the field
				// name, and the raw bytes follow unencoded.
				sb1.append("Content-Disposition: form-data; name=\"" + fileEntry.getKey()
						+"\"; filename=\"null\"" + "\r\n");
				sb1.append ("Content-Type: application/octet-stream; charset=" +"UTF-8"+ "\r\n");
				sb1.append("\r\n"); // 这个换行必须要加，不加上传的文件打开后格式有问题。
				outStream.write(sb1.toString().getBytes("UTF-8"));
				outStream.write(fileEntry.getValue().toByteArray());
				outStream.write("\r\n".getBytes("UTF-8")); // 换行
			}
		}
		// 请求结束标志
		String end_data = ("--" + BOUNDARY + "--\r\n");
		outStream.write(end_data.getBytes("UTF-8"));
		outStream.flush();
		outStream.close();
		// 得到服务器的响应码
		int responsecode = con.getResponseCode();
		if (HttpURLConnection.HTTP_OK == responsecode) {
			InputStream inStream = con.getInputStream();
			// 将服务端返回的输入流转换成字节数组
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			len = inStream.read(buffer);
			// 这里假定一次能读完服务端响应的全部数据,一般不会产生问题,在实际应用中需要通过循环来读取响应，直到将回应全部读完
			outSteam.write(buffer, 0, len);
			String data = new String(outSteam.toByteArray());// responsed information
			Logger.info(data);
			// A body that is not JSON throws JSONException to the caller before the callback runs.
			JSONObject dataObj = new JSONObject(data);
			message = dataObj.optString("msg");
			code = dataObj.optInt("code");
			callback.onResult(code, message);
			return data;
		} else {
			InputStream inStream = con.getErrorStream();
			// 将服务端返回的输入流转换成字节数组
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			len = inStream.read(buffer);
			// 这里假定一次能读完服务端响应的全部数据,一般不会产生问题,在实际应用中需要通过循环来读取响应，直到将回应全部读完
			outSteam.write(buffer, 0, len);
			String data = new String(outSteam.toByteArray());// responsed information
			Logger.info(data);
			JSONObject dataObj = new JSONObject(data);
			message = dataObj.optString("msg");
			code = dataObj.optInt("code");
			callback.onResult(code, message);
			Logger.info("upload header fail!");
			return null;
		}
	}

	/**
	 * Replaces the single shared callback, so the latest caller's listener gets every later
	 * result.
	 */
	public static void setCallback(UploadCallback callback) {
		PhotoUploader.callback = callback;
	}
}
