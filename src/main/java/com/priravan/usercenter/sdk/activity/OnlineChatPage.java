/*
 * Runs a customer-service chat page for the group id passed as the "GID" extra. It loads the
 * newest 10 messages into a pull-to-refresh list and then polls on a timer for newer ones. Network
 * work runs on TaskRunner or the Timer thread and reports back through numbered messages handled
 * in onHandleMessage, which changes the shared messages list and notifies the adapter. Text goes
 * out through SendMessageRequest. Camera or gallery images are added to the list first, then
 * size-checked, compressed and uploaded through PhotoUploader, and the uploading flag blocks
 * another pick until a result arrives. ChatAdapter draws each ChatMessage as a user or server
 * bubble, and ChatItemHolder loads avatars and pictures into recycled rows.
 */
package com.priravan.usercenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.plugin.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.ChatMessage;
import unnamed.AuthTaskRunner;
import unnamed.BaseRequest;
import unnamed.BaseRequest2;
import unnamed.BitmapUtils;
import unnamed.WrappingTextView;
import unnamed.CustomDialog;
import unnamed.FeedbackReplyRequest;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.PageLoader;
import unnamed.PhotoUploader;
import unnamed.RefreshListView;
import unnamed.SdkPreferences;
import unnamed.SendMessageRequest;
import unnamed.SystemInfo;
import unnamed.TaskRunner;
import unnamed.ViewStyles;

/**
 * Page state is touched both on the handler side and by background runs (TaskRunner tasks and the
 * poll Timer); background code reports through postMessage codes rather than touching views.
 */
public class OnlineChatPage extends ActionBarPage implements RefreshListView.OnRefreshListener{
    /**
     * One list backs the adapter and also serves as the cursor source: the last item's getFileSize
     * is the polling cursor and the first item's is the history cursor.
     */
    private List<ChatMessage> messages;
    private ImageView takePhotoButton;
    private ImageView galleryButton;
    private ImageView openPanelButton;
    private RelativeLayout cameraGalleryPanel;
    private RefreshListView chatList;
    private ChatAdapter adapter;
    private Button sendButton;
    private EditText messageInput;
    private RelativeLayout chatListContainer;
    private String groupId;
    /**
     * Set just before the camera is launched and read back in onPageResult for request code 3.
     */
    private Uri cameraImageUri;
    /**
     * True from the start of uploadImage until a failure path or the upload callback clears it;
     * while true the camera and gallery buttons only show a toast.
     */
    private boolean uploading = false;
    /**
     * Created by startPolling and cancelled in onPageDestory.
     */
    private Timer pollTimer;
    /**
     * Set while a poll request is in flight, so a tick that fires meanwhile does nothing.
     */
    private boolean polling = false;

    @Override
    public void onPageCreate(Intent bundle) {
        // Every request on this page is keyed by groupId, so a missing or empty GID shows an error
        // toast and asks the page to finish.
        groupId = bundle.getStringExtra("GID");
        if (TextUtils.isEmpty(groupId)) {
            showToastSafe("参数不合法");
            finishPage();
        }
        super.onPageCreate(bundle);
    }

    @Override
    public View createContentView() {
        // The loader builds the chat view and fills messages with the newest entries (cursor 0,
        // count 10, flag false); loadData reports success only when the request answers 200 with a
        // non-null list.
        PageLoader loader = new PageLoader(getMainActivityProxy()) {
            @Override
            public View createView() {
                return getVerticalMargin();
            }

            @Override
            public boolean loadData(View view) {
                FeedbackReplyRequest feedbackReplyRequest =
                        new FeedbackReplyRequest(getMainActivityProxy(), groupId, 0, 10, false);
                // The count 10 and flag false match the history request in onRefresh, while
                // polling asks for 9999 entries with flag true.
                int loadCode = feedbackReplyRequest.execute();
                if (loadCode == 200) {
                    messages = (List<ChatMessage>) feedbackReplyRequest.getData();
                    if (messages != null) {
                        // Polling starts only after a successful first load, because the poll
                        // cursor is read from the last item of messages. An empty list polls
                        // from 0, like the first load.
                        startPolling();
                        return true;
                    }
                }
                return false;
            }
        };
        loader.load();
        return loader;
    }

    private void startPolling() {
        // A new Timer is made on each call; the delay and the period both come from
        // getRefreshMessageTime, so the first poll waits one full interval.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            private FeedbackReplyRequest request;

            @Override
            public void run() {
                if (!polling) {
                    polling = true;
                    // Asks for up to 9999 entries after the last known item's getFileSize value,
                    // or from 0 when the list is empty.
                    request = new FeedbackReplyRequest(getMainActivityProxy(),
                            groupId, messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getFileSize(), 9999, true);
                    int loadCode = request.execute();
                    if (loadCode == 200) {
                        // The flag is cleared on both branches before anything is posted, so one
                        // failed request does not stall later ticks; a failure or a null list
                        // posts 6 instead of 5.
                        polling = false;
                        List<ChatMessage> list = (List<ChatMessage>) request.getData();
                        if (list == null) {
                            postEmptyMessage(6);
                        } else {
                            // New items are handed to the handler with 5, which adds them to the
                            // shared list, redraws and scrolls.
                            postMessage(5, list);
                        }
                    } else {
                        polling = false;
                        postEmptyMessage(6);
                    }
                }
            }
        }, SdkPreferences.getInstance(getActivity()).getRefreshMessageTime(),
                SdkPreferences.getInstance(getActivity()).getRefreshMessageTime());
    }

    /**
     * These static accessors expose private state and helpers to code outside this class:
     * isLoadingHistory and setLoadingHistory read and write the polling flag, clearUploading
     * assigns the uploading flag, and buildChatView returns getVerticalMargin.
     */
    public static String getGroupId(OnlineChatPage page) { return page.groupId; }
    public static List<ChatMessage> getMessages(OnlineChatPage page) { return page.messages; }
    public static void setMessages(OnlineChatPage page, List<ChatMessage> messages) { page.messages = messages; }
    public static boolean isLoadingHistory(OnlineChatPage page) { return page.polling; }
    public static void setLoadingHistory(OnlineChatPage page, boolean polling) { page.polling = polling; }
    public static RefreshListView getChatList(OnlineChatPage page) { return page.chatList; }
    public static BaseAdapter getChatAdapter(OnlineChatPage page) { return page.adapter; }
    public static void clearUploading(OnlineChatPage page, boolean uploading) { page.uploading = uploading; }
    public static String getRequestBody(OnlineChatPage page) { return page.buildImageRequestJson(); }
    public static void startPolling(OnlineChatPage page) { page.startPolling(); }
    public static Bitmap drawableToBitmap(OnlineChatPage page, Drawable drawable) { return page.drawableToBitmap(drawable); }
    public static void uploadImage(OnlineChatPage page, File file, ChatMessage message) { page.uploadImage(file, message); }
    public static View buildChatView(OnlineChatPage page) { return page.getVerticalMargin(); }

    /**
     * bindViews must run before setupViews, because setupViews styles and wires the fields that
     * bindViews fills.
     */
    protected View getVerticalMargin() {
        View view = inflate(R.layout.chat_log_layout);
        bindViews(view);
        setupViews();
        return view;
    }

    private void setupViews() {
        this.openPanelButton.setImageDrawable(getDrawable(R.drawable.ic_add));
        this.takePhotoButton.setBackgroundDrawable(getDrawable(R.drawable.ic_takephoto));
        this.galleryButton.setBackgroundDrawable(getDrawable(R.drawable.ic_photos));
        this.messageInput.setBackgroundDrawable(getDrawable(R.drawable.bg_input));
        // The send button takes the shared blue style; this page is the click listener for all
        // four controls and tells them apart by reference in onClick.
        ViewStyles.applyProxyBlueButton(this.sendButton, getMainActivityProxy());
        this.openPanelButton.setOnClickListener(this);
        this.takePhotoButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.adapter = new ChatAdapter(messages);
        this.adapter = new ChatAdapter(messages);
        // The adapter holds the messages list object it was given, so later add and addAll calls
        // on that list show up after notifyDataSetChanged; selecting the last index opens the list
        // at the newest message.
        this.chatList.setAdapter(adapter);
        this.chatList.setSelection(adapter.getCount() - 1);
    }

    private void bindViews(View view) {
        // Views are found by tag rather than id, so these tag strings must match the ones set in
        // chat_log_layout.
        openPanelButton = (ImageView) view.findViewWithTag("azplg_chat_log_layout_iv_open_camera_gallery");
        chatListContainer = (RelativeLayout) view.findViewWithTag("azplg_chat_log_layout_rl_chat_list");
        messageInput = (EditText) view.findViewWithTag("azplg_chat_log_layout_et_message_content");
        sendButton = (Button) view.findViewWithTag("azplg_chat_log_layout_btn_send_message");
        cameraGalleryPanel = (RelativeLayout) view.findViewWithTag("azplg_chat_log_layout_rl_open_camera_gallery");
        takePhotoButton = (ImageView) view.findViewWithTag("azplg_chat_log_layout_iv_open_camera");
        galleryButton = (ImageView) view.findViewWithTag("azplg_chat_log_layout_iv_open_gallery");
        // When the message box loses focus and its id is et_message_content, the input is closed
        // through closeInput.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && v.getId() == R.id.et_message_content) {
                    closeInput();
                }
            }
        });
        // The list is built in code instead of being inflated. Its divider and selector use
        // 0xffffff, whose alpha byte is zero, so both are transparent. It is added to fill the
        // container, and pulling it down calls onRefresh.
        chatList = new RefreshListView(this);
        chatList.setFastScrollEnabled(false);
        chatList.setVerticalScrollBarEnabled(false);
        chatList.setDivider(new ColorDrawable(0xffffff));
        chatList.setDividerHeight(0);
        chatList.setCacheColorHint(0);
        chatList.setSelector(new ColorDrawable(0xffffff));
        chatList.setOnRefreshListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        chatListContainer.addView(chatList, layoutParams);
    }


    @Override
    public String getPageTitle() {
        return "客服中心";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Toggles the camera/gallery panel between visible and gone.
        if (openPanelButton == view) {
            if (cameraGalleryPanel.getVisibility() == View.VISIBLE) {
                cameraGalleryPanel.setVisibility(View.GONE);
            } else {
                cameraGalleryPanel.setVisibility(View.VISIBLE);
            }
        } else if (takePhotoButton == view) {
            if (uploading) {
                showToastSafe("正在上传图片，请稍候");
            } else {
                // The photo is written to a new file from createImageFile. Its URI is kept in
                // cameraImageUri because the code 3 result is read from that field, not from the
                // returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = Uri.fromFile(createImageFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // 3: 拍照
                getActivity().startActivityForResult(intent, 3);
            }
        } else if (galleryButton == view) {
            if (uploading) {
                showToastSafe("正在上传图片，请稍候");
            } else {
                // Picking is limited to image MIME types; the chosen URI arrives in onPageResult
                // under request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 1: 从相册选择
                getActivity().startActivityForResult(intent, 1);
            }

        } else if (sendButton == view) {
            // Sending hides the panel and closes the input first; text that is empty after
            // trimming is dropped without any request.
            cameraGalleryPanel.setVisibility(View.GONE);
            closeInput();
            final String content = messageInput.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs off the handler thread, and each outcome is posted as a
                        // numbered message so list and toast changes happen in onHandleMessage.
                        SendMessageRequest request = new SendMessageRequest(getMainActivityProxy(),
                                groupId, content);
                        int statusCode = request.execute();
                        long timestamp = request.getTimestamp();
                        // On 200 the item uses the request timestamp divided into seconds, so
                        // 1700000000123 becomes 1700000000. Codes 219 and 201 only toast the
                        // server message. Any other code adds the text through case 2 with the
                        // local clock, where it is marked failed and gets a resend icon.
                        if (statusCode == 200) {
                            postMessage(1,
                                new ChatMessage(1000, content, timestamp / 1000, "", "", 0));
                        } else if (statusCode == 219) {
                            postMessage(9, request.getMessage());
                        } else if (statusCode == 201) {
                            postMessage(16, request.getMessage());
                        } else {
                            postMessage(2,
                                new ChatMessage(1000, content, System.currentTimeMillis() / 1000, "", "", 0));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Codes handled here: 1 and 2 text send result, 3 and 4 older history, 5 polled messages,
        // 9 and 16 server text to toast, 7 and 8 image upload result.
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1: // 文字消息发送成功
                ChatMessage message = (ChatMessage) msg.obj;
                // A null obj comes from the resend path, which has already set the existing item
                // to sent, so only a redraw is needed.
                if (message == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                messages.add(message);
                adapter.notifyDataSetChanged();
                chatList.setSelection(adapter.getCount() - 1);
                messageInput.setText("");
                break;
            case 2: // 文字消息发送失败
                showToastSafe( "发送失败");
                ChatMessage message2 = (ChatMessage) msg.obj;
                if (message2 != null) {
                    // Setting installable to false is what makes getView show the failure icon and
                    // the resend dialog. A null obj, from a failed resend, only produces the
                    // toast.
                    message2.setInstallable(false);
                    messages.add(message2);
                    adapter.notifyDataSetChanged();
                    chatList.setSelection(adapter.getCount() - 1);
                    messageInput.setText("");
                }
                break;
            case 3: // 加载到更早的消息
                List<ChatMessage> messages2 = (List<ChatMessage>) msg.obj;
                // Older items go to the front, and selecting index messages2.size() keeps the
                // previously first row in view; after 10 are prepended, the old first row is at
                // index 10.
                messages.addAll(0, messages2);
                adapter.notifyDataSetChanged();
                chatList.setSelection(messages2.size());
                // completeRefresh ends the pull-to-refresh state; case 4 does only this when no
                // older page came back.
                chatList.completeRefresh();
                break;
            case 4: // 没有更早的消息
                chatList.completeRefresh();
                break;
            case 5: // 轮询到新消息
                // Polled items are appended at the end and the list jumps to the newest one.
                messages.addAll((List<ChatMessage>) msg.obj);
                adapter.notifyDataSetChanged();
                chatList.setSelection(adapter.getCount() - 1);
                break;
            case 16:
                String str = (String) msg.obj;
                showToastSafe(str);
                chatList.setSelection(adapter.getCount() - 1);
                break;
            case 9:
                String str2 = (String) msg.obj;
                showToastSafe(str2);
                chatList.setSelection(adapter.getCount() - 1);
                break;
            case 7: // 图片上传成功
                ChatMessage message3 = (ChatMessage) msg.obj;
                // The upload result updates the item that is already in the list in place; the
                // scroll to the end is posted 300 ms later instead of being done at once.
                message3.setInstallable(true);
                adapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    public void run() {
                        chatList.setSelection(adapter.getCount()-1);
                    }
                }, 300);
                break;
            case 8: // 图片上传失败
                ChatMessage message4 = (ChatMessage) msg.obj;
                // Failure sets the existing item to not installable, so its row shows the resend
                // icon.
                if (message4 != null) {
                    message4.setInstallable(false);
                    adapter.notifyDataSetChanged();
                    postDelayed(new Runnable() {
                        public void run() {
                            chatList.setSelection(adapter.getCount()-1);
                        }
                    }, 300);
                }
                break;
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // Request codes 3 (camera) and 1 (gallery) must match the ones
        // passed to startActivityForResult in onClick.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            Uri uri = cameraImageUri;

            File file;
            try {
                file = new File(new URI(uri.toString()));
            } catch (Exception e) {
                Logger.error(e);
                return;
            }
            sendImage(file);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            File file;
            if (null != uri && uri.toString().contains("file://")) {
                try {
                    file = new File(new URI(uri.toString()));
                } catch (Exception e) {
                    Logger.error(e);
                    return;
                }
            } else {
                String imgPath = SystemInfo.getFilePathFromUri(getActivity(), uri);
                file = new File(imgPath);
            }

            sendImage(file);
        }
    }

    private void sendImage(File file) {
        // The item is shown before any upload work, with the current time in seconds, the local
        // path and two true flags. uploadImage later changes its state through handler codes 7 or
        // 8.
        final ChatMessage message = new ChatMessage(1000, "",
                System.currentTimeMillis() / 1000, 0, file.getAbsolutePath(), true, true);
        messages.add(message);
        adapter.notifyDataSetChanged();
        // The scroll is posted so it runs after the adapter change has reached the list.
        post(new Runnable() {
            @Override
            public void run() {
                chatList.setSelection(adapter.getCount()-1);
            }
        });
        uploadImage(file, message);
        // The panel is hidden only after the upload task has been queued.
        cameraGalleryPanel.setVisibility(View.GONE);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Renders the drawable at its intrinsic size; a non-opaque drawable gets ARGB_8888 to keep
        // alpha, and an opaque one gets the smaller RGB_565.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private File createImageFile() {
        File dir;
        // Uses the first storage path plus usercenter/image_cache, or image_cache under the app
        // cache dir when that entry is null; missing directories are created.
        String[] paths = SystemInfo.getStoragePaths(getActivity());
        if (paths[0] == null) {
            dir = new File(getActivity().getCacheDir() + "/image_cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            dir = new File(paths[0] + "/usercenter/image_cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // The name is chat_ plus the current millis with no extension.
        File file = new File(dir.getAbsolutePath(), "chat_" + System.currentTimeMillis());
        return file;
    }

    @Override
    public void onRefresh() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                FeedbackReplyRequest request = new FeedbackReplyRequest(getMainActivityProxy(),
                        groupId, messages.isEmpty() ? 0 : messages.get(0).getFileSize(), 10, false);
                int loadCodeMore = request.execute();
                if (loadCodeMore == 200) {
                    List<ChatMessage> list = (List<ChatMessage>) request.getData();
                    if (list == null) {
                        postEmptyMessage(4);
                    } else {
                        postMessage(3, list);
                    }
                } else {
                    postEmptyMessage(4);
                }
            }
        });
    }

    @Override
    public void onPageDestory() {
        // Cancelling the timer stops later polls; otherwise its thread would keep requesting and
        // posting to a page that is gone.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        super.onPageDestory();
    }

    private void uploadImage(final File file, final ChatMessage message) {
        final String path = file.getPath();
        // The flag is set on the calling thread before the task is queued, so the button checks in
        // onClick see it at once.
        uploading = true;

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Files over 6 MB (6 * 1024 * 1024 = 6291456 bytes) are rejected: uploading is
                // cleared and 8 is posted so the item shows as failed.
                if (file == null || file.length() > 1024 * 1024 * 6) {
                    showToastSafe("图片最大为6M，请重新选择",
                            Toast.LENGTH_SHORT);
                    uploading = false;
                    postMessage(8, message);
                    showToastSafe( "图片发送失败，请稍后重试");
                    return;
                }
                showToastSafe("开始上传图片",
                        Toast.LENGTH_SHORT);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image dimensions into outWidth and outHeight,
                // without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int w2 = options.outWidth;
                int h2 = options.outHeight;

                Bitmap bitmap = SystemInfo.loadScaledBitmap(getActivity(), path);

                // 缩略图宽度不超过 200，按比例缩放高度
                int dw = 200;

                // The thumbnail is scaled to width 200 when the image is wider; for example, 1000
                // x 800 gives h2 = 200 * 800 / 1000 = 160 and w2 = 200. Narrower images keep their
                // size.
                if (w2 > dw) {
                    h2 = (int) ((dw * (float) h2) / w2);
                    w2 = dw;
                }

                // The full image is compressed toward 512 KB and the thumbnail toward 16 KB; a
                // null result from either makes the upload fail with 8.
                ByteArrayOutputStream stream = BitmapUtils.compressToSize(bitmap, 512 * 1024);
                ByteArrayOutputStream stream2 = BitmapUtils.compressToSize(
                        BitmapUtils.decodeSampledBitmap(path, w2, h2), 16 * 1024);
                if (bitmap != null) {
                    // The decoded bitmap is recycled once compression is done, since only the byte
                    // streams are used after this.
                    bitmap.recycle();
                }
                if (stream == null || stream2 == null) {
                    uploading = false;
                    postMessage(8, message);
                    return;
                }

                String strJson = buildImageRequestJson();
                Logger.debug("json = " + strJson);
                Map<String, ByteArrayOutputStream> imagePaths =
                        new HashMap<String, ByteArrayOutputStream>();
                Map<String, String> textParams = new HashMap<String, String>();
                // The form fields carry the encrypted request JSON, phototype 1, gid and the part
                // name header, and the compressed image goes in the file map under that same key.
                textParams.put("reqJson", strJson);
                textParams.put("phototype", "1");
                textParams.put("gid", groupId);
                textParams.put("name", "header");
                imagePaths.put("header", stream);
                try {
                    // The callback is set before upload starts; it clears uploading and posts 7 or
                    // 8 for this message item.
                    PhotoUploader.setCallback(new PhotoUploader.UploadCallback() {
                        @Override
                        public void onResult(int code, String result) {
                            uploading = false;
                            if (code == 200) {
                                postMessage(7, message);
                                showToastSafe( "发送成功");
                            } else {
                                postMessage(8, message);
                                showToastSafe( "图片发送失败，请稍后重试");
                            }
                        }
                    });
                    PhotoUploader.upload(textParams, imagePaths, OnlineChatPage.this);
                    Logger.debug("发送消息...");
                    // After upload returns, a forbidden code left in PhotoUploader's static fields
                    // triggers onSessionExpired, and those fields are reset so the same code is
                    // not acted on again.
                    if (BaseRequest2.isForbidden(PhotoUploader.code)) {
                        onSessionExpired(PhotoUploader.message);
                        PhotoUploader.code = 0;
                        PhotoUploader.message = "";
                    }
                    stream.close();
                    stream2.close();
                    imagePaths.clear();
                } catch (Exception e) {
                    Logger.error(e);
                    uploading = false;
                    postMessage(8, message);
                }

            }
        });
    }

    /**
     * Builds the upload envelope: service id 022, type 1, the common header and device info, and
     * data holding the params JSON encrypted with getCipherKey. If building throws, the error is
     * logged and the partly built object is still returned.
     */
    private String buildImageRequestJson() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("serviceId", "022");
            requestObj.put("serviceType", 1);
            requestObj.put("header", BaseRequest.buildHeader(getMainActivityProxy()));
            requestObj.put("device", BaseRequest.buildDeviceInfo(getMainActivityProxy()));
            requestObj.put("data", SystemInfo.encryptIfNotEmpty(
                        buildRequestParams().toString(), getCipherKey()));
        } catch (Exception e) {
            Logger.error(e);
        }
        return requestObj.toString();
    }

    /**
     * The user fields come from the stored user info, plus the channel code and a nested params
     * object with gid. An exception midway is swallowed, leaving only the keys put so far.
     */
    private JSONObject buildRequestParams() {
        JSONObject request = new JSONObject();
        try {
            request.put("cSid", SdkPreferences.getInstance(getActivity()).getUserInfo().getSid());
            request.put("cAppchannel", SystemInfo.getCpsCode(getActivity()));
            request.put("cPid", SdkPreferences.getInstance(getActivity()).getUserInfo().getPid());
            request.put("cLoginName", SdkPreferences.getInstance(getActivity()).getUserInfo().getLoginName());
            JSONObject params = new JSONObject();
            params.put("gid", groupId);
            request.put("params", params);
            Logger.info("reqData:  " + params);
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * Holds one row's views from chat_item_layout; imageUrl stamps which local image the row
     * currently expects, so late results for a recycled row are dropped.
     */
    class ChatItemHolder {
        LinearLayout userInner;
        LinearLayout serverLayout;
        LinearLayout serverInner;
        LinearLayout userLayout;
        WrappingTextView userText;
        WrappingTextView serverText;
        TextView userTime;
        TextView serverTime;
        ImageView userHeader;
        ImageView serverHeader;
        ImageView userPic;
        ImageView sendFailedIcon;
        ImageView serverPic;
        String imageUrl;

        /**
         * Caps the shown width at dip2px(81f) and keeps the aspect ratio: if that value is 243 and
         * the bitmap is 486 x 300, scale is 0.5 and the view gets 243 x 150.
         */
        public void setPicture(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            float scale = 1;
            if (w > dip2px(81f)) {
                scale = (1.0f * dip2px(81f)) / w;
            }
            Logger.debug("w "+w+" h"+h +" scale "+scale);
            userPic.setLayoutParams(new LinearLayout.LayoutParams((int)(w * scale), (int)(h * scale)));
            userPic.setImageBitmap(bitmap);
        }

        /**
         * Decodes a local thumbnail off the handler thread and applies it only if imageUrl still
         * equals url; getView resets imageUrl on every bind, so a reused row ignores the old
         * result.
         */
        public void loadImage(final String url) {
            imageUrl = url;
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // No work is done once the activity is finishing.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    final Bitmap bitmap = SystemInfo.loadThumbnail(getActivity(), url);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null || !url.equals(imageUrl)) {
                                return;
                            }
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();

                            float scale = 1;
                            if (w > dip2px(81f)) {
                                scale = (1.0f * dip2px(81f)) / w;
                            }
                            Logger.debug("w "+w+" h"+h +" scale "+scale);
                            userPic.setLayoutParams(new LinearLayout.LayoutParams((int)(w * scale), (int)(h * scale)));
                            userPic.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }

        // type: 1 用户头像，2 发送的图片，3 客服发来的图片
        private void loadDrawable(final String url, final int type) {
            // Both callbacks apply the image only when the returned url matches the requested one.
            // onImageLoaded sets the views directly, while onImageDisplayed posts the same switch
            // to run later. Type 1 draws a round avatar, and types 2 and 3 size the user or server
            // picture to the 81 dip width cap.
            ImageLoader.getInstance(getActivity()).load(url, new ImageLoadListener() {
                @Override
                public void onImageLoaded(Drawable drawable, String originUrl) {
                    if (originUrl.equals(url) && drawable != null) {
                        switch (type) {
                            case 1:
                                userHeader.setImageBitmap(AuthTaskRunner.toRoundBitmap(((BitmapDrawable) drawable).getBitmap()));
                                break;
                            case 2:
                                int w2 = drawable.getIntrinsicWidth();
                                int h2 = drawable.getIntrinsicHeight();

                                float scale = 1;
                                if (w2 > dip2px(81f)) {
                                    scale = (1.0f * dip2px(81f)) / w2;
                                }
                                userPic.setLayoutParams(new LinearLayout.LayoutParams((int) (w2 * scale),
                                        (int) (h2 * scale)));
                                userPic.setImageDrawable(drawable);
                                break;
                            case 3:
                                int w3 = drawable.getIntrinsicWidth();
                                int h3 = drawable.getIntrinsicHeight();

                                float scale2 = 1;
                                if (w3 > dip2px(81f)) {
                                    scale2 = (1.0f * dip2px(81f)) / w3;
                                }
                                serverPic.setImageDrawable(drawable);
                                serverPic.setLayoutParams(new LinearLayout.LayoutParams((int) (w3 * scale2),
                                        (int) (h3 * scale2)));
                                break;
                        }
                    }
                }

                @Override
                public void onImageDisplayed(final Drawable drawable, String originUrl) {
                    if (originUrl.equals(url)) {
                        post(new Runnable() {
                            public void run() {
                                if (drawable != null) {
                                    switch (type) {
                                        case 1:
                                            userHeader.setImageBitmap(AuthTaskRunner.toRoundBitmap(((BitmapDrawable) drawable).getBitmap()));
                                            break;
                                        case 2:
                                            int w2 = drawable.getIntrinsicWidth();
                                            int h2 = drawable.getIntrinsicHeight();
                                            float scale = 1;
                                            if (w2 > dip2px(81f)) {
                                                scale = (1.0f * dip2px(81f)) / w2;
                                            }
                                            userPic.setLayoutParams(new LinearLayout.LayoutParams((int) (w2 * scale),
                                                    (int) (h2 * scale)));
                                            userPic.setImageDrawable(drawable);
                                            break;
                                        case 3:
                                            int w3 = drawable.getIntrinsicWidth();
                                            int h3 = drawable.getIntrinsicHeight();
                                            float scale2 = 1;
                                            if (w3 > dip2px(81f)) {
                                                scale2 = (1.0f * dip2px(81f)) / w3;
                                            }
                                            serverPic.setImageDrawable(drawable);
                                            serverPic.setLayoutParams(new LinearLayout.LayoutParams((int) (w3 * scale2),
                                                    (int) (h3 * scale2)));
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            }, true);
        }
    }

    /**
     * Adapter over the shared message list; the holder field is reassigned on each getView call to
     * the row being bound.
     */
    class ChatAdapter extends BaseAdapter {
        private List<ChatMessage> items;
        ChatItemHolder holder = null;

        public ChatAdapter(List<ChatMessage> messages) {
            this.items = messages;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public ChatMessage getMessage(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when older items are prepended.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatMessage message = getMessage(position);
            // A new row gets a holder built from the tagged views plus two WrappingTextViews added
            // in code, and stores it as the view tag; a recycled row reuses that holder.
            if (convertView == null) {
                holder= new ChatItemHolder();
                convertView = inflate(R.layout.chat_item_layout);

                holder.userLayout = (LinearLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_ll_user");
                holder.userInner = (LinearLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_ll_user_inner");
                holder.serverLayout = (LinearLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_ll_anzhi_server");
                holder.serverInner = (LinearLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_ll_anzhi_server_inner");
                RelativeLayout rl_user = (RelativeLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_rl_send_message");
                holder.userText = new WrappingTextView(getActivity());
                holder.userText.setTextColor(0xff494949);
                holder.userText.setGravity(Gravity.CENTER_VERTICAL);
                holder.userText.setCalLine(100000);
                holder.userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // This single layout-params object is used for both text views added below.
                RelativeLayout.LayoutParams funcBtnlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl_user.addView(holder.userText, funcBtnlp);

                holder.userTime = (TextView) convertView
                        .findViewWithTag("azplg_chat_item_layout_tv_send_time");
                holder.userHeader = (ImageView) convertView
                        .findViewWithTag("azplg_chat_item_layout_iv_user_header");
                holder.userPic = (ImageView) convertView
                        .findViewWithTag("azplg_chat_item_layout_iv_send_pic");
                holder.sendFailedIcon = (ImageView) convertView
                        .findViewWithTag("azplg_chat_item_layout_iv_user_send_failed");
                holder.serverPic = (ImageView) convertView
                        .findViewWithTag("azplg_chat_item_layout_iv_server_pic");
                RelativeLayout rl_server = (RelativeLayout) convertView
                        .findViewWithTag("azplg_chat_item_layout_rl_server_message");

                holder.userHeader.setImageDrawable(getDrawable(R.drawable.ic_head));
                holder.sendFailedIcon.setImageDrawable(getDrawable(R.drawable.img_warning));

                holder.serverText = new WrappingTextView(getActivity());
                holder.serverText.setTextColor(0xff494949);
                holder.serverText.setGravity(Gravity.CENTER_VERTICAL);
                holder.serverText.setCalLine(100000);
                holder.serverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                rl_server.addView(holder.serverText, funcBtnlp);
                holder.serverTime = (TextView) convertView
                        .findViewWithTag("azplg_chat_item_layout_tv_server_time");
                holder.serverHeader = (ImageView) convertView
                        .findViewWithTag("azplg_chat_item_layout_iv_server_header");

                convertView.setTag(holder);
            } else {
               holder = (ChatItemHolder) convertView.getTag();
            }

            // Click listeners are set on every bind because a reused row may now show a different
            // message. A local image opens by its path under SENDPICPATH, and a remote one passes
            // its small and big URLs.
            holder.userPic.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if (message.isChecked()) {
                        Intent intent = new Intent();
                        intent.putExtra("SENDPICPATH", message.getTitle());
                        startPage(ChatBigPicPage.class, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("SMALLDRAWABLEURL", message.getApkPath());
                        intent.putExtra("BIGDRAWABLEURL", message.getIconUrl());
                        startPage(ChatBigPicPage.class, intent);
                    }
                }
            });

            holder.serverPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("SMALLDRAWABLEURL", message.getApkPath());
                    intent.putExtra("BIGDRAWABLEURL", message.getIconUrl());
                    startPage(ChatBigPicPage.class, intent);
                }
            });

            // 默认不显示用户头像和接收的文字消息，以及接收和发送的图片消息，接受图片预览控件
            holder.userText.setVisibility(View.GONE);
            holder.userPic.setVisibility(View.GONE);
            holder.serverPic.setVisibility(View.GONE);
            holder.serverText.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.GONE);
            holder.serverLayout.setVisibility(View.GONE);
            holder.sendFailedIcon.setVisibility(View.GONE);
            // Clearing imageUrl makes any pending loadImage for this row's previous message
            // discard its bitmap.
            holder.imageUrl = null;

            // Any value other than 0 draws the server bubble instead.
            if(message.getVersionCode() == 0) { // 发送者

                // Only items marked not installable, such as failed text or image sends, get the
                // visible failure icon with its resend dialog.
                if (!message.isInstallable()) {
                    // 发送失败，显示失败图标，点击可重发
                    holder.sendFailedIcon.setVisibility(View.VISIBLE);
                    holder.sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View contentView = inflate(R.layout.dialog_send_message_failed);
                            Button cancelButton = (Button) contentView.findViewWithTag("azplg_dialog_send_message_failed_btn_send_cancle");
                            Button cancelButton1 = (Button) contentView.findViewWithTag("azplg_dialog_send_message_failed_btn_send_again");
                            ViewStyles.applyGreyButton(cancelButton, OnlineChatPage.this);
                            ViewStyles.applyBlueButton(cancelButton1, OnlineChatPage.this);
                            cancelButton.setText("取消");
                            cancelButton1.setText("重发");
                            final CustomDialog dialog = new CustomDialog(OnlineChatPage.this, "温馨提示", contentView);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            cancelButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An item with non-empty getPackageName is resent as text;
                                    // otherwise its getTitle path is uploaded again. A text
                                    // success sets the item to sent and posts an empty 1 for a
                                    // redraw, while a failure posts an empty 2, which only toasts.
                                    if (!message.getPackageName().equals("")) {
                                        TaskRunner.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                SendMessageRequest request = new SendMessageRequest(getMainActivityProxy()
                                                        , groupId, message.getPackageName());
                                                if (request.execute() == 200) {
                                                    message.setInstallable(true);
                                                    postEmptyMessage(1);
                                                    dialog.dismiss();
                                                } else {
                                                    postEmptyMessage(2);
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        uploadImage(new File(message.getTitle()), message);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.setShowCloseButton(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }


                holder.userLayout.setVisibility(View.VISIBLE);
                // The user avatar URL is read from the stored user info on each bind.
                String headUrl = SdkPreferences.getInstance(getApplicationContext()).getUserInfo().getHeaderUrl();
                holder.loadDrawable(headUrl, 1);

                // An empty getIconUrl means a text-only bubble; otherwise the row shows a picture,
                // plus text when getPackageName is non-empty.
                if ("".equals(message.getIconUrl())) {
                    holder.userText.setVisibility(View.VISIBLE);
                    holder.userText.setText(message.getPackageName());
                    holder.userInner.setBackgroundDrawable(getDrawable(R.drawable.txt_dialog_me));
                } else {
                    if (!"".equals(message.getPackageName())) {
                        holder.userText.setVisibility(View.VISIBLE);
                        holder.userText.setText(message.getPackageName());
                        holder.userInner.setBackgroundDrawable(getDrawable(R.drawable.txt_dialog_me));
                    } else {
                        holder.userText.setVisibility(View.GONE);
                        holder.userInner.setBackgroundDrawable(getDrawable(R.drawable.pic_dialog_me));
                    }
                    holder.userPic.setVisibility(View.VISIBLE);
                    // Items with isChecked are local files loaded from getTitle through loadImage,
                    // and the others load getApkPath through ImageLoader; both start with the
                    // loading placeholder.
                    if (message.isChecked()) {
                        holder.setPicture(drawableToBitmap(getDrawable(R.drawable.img_loading)));
                        holder.loadImage(message.getTitle());
                    } else {
                        holder.setPicture(drawableToBitmap(getDrawable(R.drawable.img_loading)));
                        holder.loadDrawable(message.getApkPath(), 2);
                    }
                }

                // getFileSize holds seconds here; the 1000L literal makes the product a long, so
                // 1700000000 becomes 1700000000000 ms before formatting.
                holder.userTime.setText(SystemInfo.formatDateMinute(message.getFileSize() * 1000L));
            } else { // 接受者
                holder.serverLayout.setVisibility(View.VISIBLE);
                // The server avatar is a fixed drawable made round on each bind.
                holder.serverHeader.setImageBitmap(AuthTaskRunner.toRoundBitmap(
                        drawableToBitmap(getDrawable(R.drawable.img_header))));
                // The same text/picture choice as the user side, but the server picture always
                // loads remotely from getApkPath.
                if ("".equals(message.getIconUrl())) {
                    holder.serverText.setVisibility(View.VISIBLE);
                    holder.serverText.setText(message.getPackageName());
                    holder.serverInner.setBackgroundDrawable(getDrawable(R.drawable.txt_dialog_server));
                } else {
                    if(!"".equals(message.getPackageName())){
                        holder.serverText.setVisibility(View.VISIBLE);
                        holder.serverText.setText(message.getPackageName());
                        holder.serverInner.setBackgroundDrawable(getDrawable(R.drawable.txt_dialog_server));
                    }else{
                        holder.serverText.setVisibility(View.GONE);
                        holder.serverInner.setBackgroundDrawable(getDrawable(R.drawable.pic_dialog_server));
                    }
                    holder.serverPic.setVisibility(View.VISIBLE);
                    holder.serverPic.setImageBitmap(drawableToBitmap(getDrawable(R.drawable.img_loading)));
                    holder.loadDrawable(message.getApkPath(), 3);
                }
                holder.serverTime.setText(SystemInfo.formatDateMinute(message.getFileSize() * 1000L));
            }
            return convertView;
        }
    }
}
