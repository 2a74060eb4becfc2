/*
 * Client for the diary and diary-comment web endpoints, built on the base URL, Gson instance, HTTP
 * helpers and parseBean methods inherited from DiaryApi. Each method builds a URL under baseUrl,
 * sends a GET, a POST or a multipart upload, and turns the response into a ResponseBean. Parsing
 * happens in two steps: an untyped parse reads the state, and only a success state leads to a
 * second parse with a TypeToken subclass so Data gets its concrete type. publishDiary also
 * re-encodes each image before upload and falls back to the raw file whenever re-encoding fails or
 * gives no usable bytes.
 */
package cn.syvovio.chcare.core.webapi;

import android.graphics.Bitmap;

import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.async.ErrorCode;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;
import cn.syvovio.chcare.core.webapi.util.MultipartUploader;

import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DiaryWebApi extends DiaryApi {
    /**
     * 发布日记，图片压缩后随表单上传
     *
     * @param diaryInfo
     * @param files
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> publishDiary(DiaryInfo diaryInfo, ArrayList<File> files) throws HttpRequestException {
        // callers: publish a diary of the token's user (multipart POST PersonalDiary: Data = DiaryInfo object, "file" parts); Data DiaryInfo with ID and Pics ("|"-joined file IDs)
        // Only diaryInfo is required; null or empty files sends just the Data field.
        if (diaryInfo == null) {
            throw new HttpRequestException("Illegal Input Args,FileName Is NUll!", ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
        }
        String url = baseUrl + "PersonalDiary";
        System.out.println(url + gson.toJson(diaryInfo));
        // The diary travels as JSON in the Data form field, and each image is added as a further
        // part in list order.
        MultipartUploader multipartUploader = new MultipartUploader(url, "utf-8");
        multipartUploader.addField("Data", gson.toJson(diaryInfo));
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // A missing or non-regular file aborts the whole publish with an exception, even
                // after earlier images were added, and execute is never reached.
                if (!file.exists() || !file.isFile()) {
                    throw new HttpRequestException("File Not Exits![" + file.getAbsolutePath(), ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
                } else {
                    // byteLength stays 0 unless re-encoding gave a usable result; 0 leaves
                    // inputStream null so the original file is uploaded below.
                    int byteLength = 0;
                    InputStream inputStream = null;
                    ByteArrayOutputStream stream = null;
                    Bitmap bitmap = null;
                    try {
                        // Any exception from decoding or compressing is printed by the catch below
                        // and also leads to uploading the original file.
                        bitmap = BitmapLoader.decodeSampledFile(file.getPath(), 480, 800);
                        stream = new ByteArrayOutputStream();
                        // Images with alpha are re-encoded as PNG, since JPEG has no alpha
                        // channel.
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            // only use the re-encoded PNG if it is smaller than the original file
                            if (file.length() > stream.size()) {
                                byteLength = stream.size();
                            }
                        } else {
                            // lower the JPEG quality until the image is at most 200 KB
                            int quality = 100;
                            // Quality is lowered before the first compress, so it starts at 90 and
                            // drops by 10 each pass, ending once the size in whole KB is at most
                            // 200 or quality reaches 0. Example: 310 KB at 90, then 190 KB at 80,
                            // stops at 80. reset() keeps only the latest attempt in the stream.
                            do {
                                stream.reset();
                                quality -= 10;
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                            } while (stream.size() / 1024 > 200 && quality > 0);
                            // The JPEG result is taken even when quality reached 0 and the output
                            // is still over 200 KB.
                            byteLength = stream.size();
                        }
                        // Integer division: an output under 1024 bytes counts as 0, so the
                        // original file is sent instead; 1500 bytes gives 1 and the re-encoded
                        // bytes are used.
                        byteLength /= 1024;
                        if (byteLength > 0) {
                            // The bytes are copied out here because the finally block closes and
                            // drops the output stream.
                            inputStream = new ByteArrayInputStream(stream.toByteArray());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                                stream = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The bitmap is recycled once its encoded bytes exist and is not used
                        // again.
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                    try {
                        // Fallback with no usable re-encoded data; the part keeps the original
                        // file name even when its bytes were re-encoded.
                        if (inputStream == null) {
                            inputStream = new FileInputStream(file);
                        }
                        multipartUploader.addFile(file.getName(), inputStream);
                    } catch (FileNotFoundException e) {
                        throw new HttpRequestException("Open File Stream Failed!Error Stack[" + e.getLocalizedMessage() + "]", ErrorCode.CHCAREWEBAPI_REQUEST_ERROR);
                    } finally {
                        // The stream is closed as soon as addFile returns, so addFile has to
                        // finish reading it before returning.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                                inputStream = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Only the first response line is treated as the JSON body, and no lines at all raise a
        // response error.
        List<String> lines = multipartUploader.execute();
        if (lines == null || lines.size() <= 0) {
            throw new HttpRequestException("Http Response Stream Is Null!", ErrorCode.CHCAREWEBAPI_RESPONSE_ERROR);
        }
        String json = lines.get(0);
        System.out.println(json);
        // The untyped parse reads State; only State 0 triggers the typed re-parse to a DiaryInfo
        // Data. Any other state comes back as the untyped bean, and a null parse result is
        // returned as null.
        ResponseBean<?> responseBean = parseBean(json);
        if (responseBean != null && responseBean.getState() == 0) {
            responseBean = parseBean(json, new DiaryInfoResponseToken().getType());
        }
        return responseBean;
    }


    /**
     * 获取日记列表
     *
     * @param fid
     * @param startIndex
     * @param endIndex
     * @param count
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> listDiaries(int fid, int startIndex, int endIndex, int count) throws HttpRequestException {
        // callers: a family's diaries (GET FamilyDiary?fid=familyId&startIndex=newer than ID&endIndex=older than ID&count); Data [DiaryInfo], newest first
        String url = baseUrl + "FamilyDiary";
        // Each present parameter is appended with a trailing '&', and the last character is cut
        // off afterwards. Example: fid=3, startIndex=0, endIndex=0, count=10 gives
        // FamilyDiary?fid=3&count=10. An fid of 0 is sent, but zero or negative paging values are
        // left out.
        StringBuilder builder = new StringBuilder();
        if (fid >= 0) {
            builder.append("fid=").append(fid).append("&");
        }
        if (startIndex > 0) {
            builder.append("startIndex=").append(startIndex).append("&");
        }
        if (endIndex > 0) {
            builder.append("endIndex=").append(endIndex).append("&");
        }
        if (count > 0) {
            builder.append("count=").append(count).append("&");
        }
        if (builder.length() > 0) {
            url += "?" + builder.toString().substring(0, builder.length() - 1);
        }
        System.out.println("request url:" + url);
        String json = httpGet(url);
        ResponseBean<?> responseBean = parseBean(json);
        // Unlike publishDiary, any State of 0 or more counts as success here; a negative State
        // returns the untyped bean.
        if (responseBean != null && responseBean.getState() >= 0) {
            responseBean = parseBean(json, new DiaryListResponseToken().getType());
        }
        return responseBean;
    }

    /**
     * 获取获取指定日记详情
     *
     * @param id
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> diaryDetail(int id) throws HttpRequestException {
        // callers: none (GET Diary?id=diaryId); Data DiaryInfo
        String url = baseUrl + "Diary?id=" + id;
        String json = httpGet(url);
        ResponseBean<?> responseBean = parseBean(json);
        // Same state check as listDiaries, but Data becomes a single DiaryInfo.
        if (responseBean != null && responseBean.getState() >= 0) {
            responseBean = parseBean(json, new DiaryDetailResponseToken().getType());
        }
        return responseBean;
    }

    /**
     * 删除日记
     *
     * @param id
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> deleteDiary(int id) throws HttpRequestException {
        // callers: delete one of the token's user's diaries (POST PersonalDiary?id=N, empty body); State
        String url = baseUrl + "PersonalDiary?id=" + id;
        // The result of requestBean is returned directly, with no typed re-parse of Data.
        return requestBean(url, "");
    }

    /**
     * 分页获取日记列表
     *
     * @param startIndex
     * @param endIndex
     * @param count
     * @param fid
     * @param userId
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> diaryPage(int startIndex, int endIndex, int count, int fid, int userId) throws HttpRequestException {
        // callers: one user's diaries (GET PersonalDiary?startIndex&endIndex&count&fid=viewer's user ID&uid=other user's ID; both left out (-1) = the token's user's own); Data [DiaryInfo], newest first
        String url = baseUrl + "PersonalDiary";
        // Same query building as listDiaries: fid and uid are sent when 0 or more, and paging
        // values only when positive. Passing -1 for all of them gives plain PersonalDiary.
        StringBuilder builder = new StringBuilder();
        if (startIndex > 0) {
            builder.append("startIndex=").append(startIndex).append("&");
        }
        if (endIndex > 0) {
            builder.append("endIndex=").append(endIndex).append("&");
        }
        if (count > 0) {
            builder.append("count=").append(count).append("&");
        }
        if (fid >= 0) {
            builder.append("fid=").append(fid).append("&");
        }
        if (userId >= 0) {
            builder.append("uid=").append(userId).append("&");
        }
        if (builder.length() > 0) {
            url += "?" + builder.toString().substring(0, builder.length() - 1);
        }
        System.out.println("request url:" + url);
        String json = httpGet(url);
        ResponseBean<?> responseBean = parseBean(json);
        // If the typed parse throws, the message is logged and the untyped bean from the first
        // parse is returned instead of failing.
        try {
            if (responseBean != null && responseBean.getState() >= 0) {
                responseBean = parseBean(json, new PersonalDiaryListResponseToken().getType());
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
        return responseBean;
    }

    /**
     * 发表日记评论
     *
     * @param diaryComment
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> addComment(DiaryComment diaryComment) throws HttpRequestException {
        // callers: comment on a diary, or reply to a comment (POST DiaryComment, body = DiaryComment object); Data Integer new comment ID
        String url = baseUrl + "DiaryComment";
        // The whole comment object is serialised as the JSON request body.
        String body = gson.toJson(diaryComment);
        String json = httpPost(url, body);
        ResponseBean<?> responseBean = parseBean(json);
        // State 0 re-parses Data as an Integer; any other state returns the untyped bean.
        if (responseBean != null && responseBean.getState() == 0) {
            responseBean = parseBean(json, new IntegerResponseToken().getType());
        }
        return responseBean;
    }

    /**
     * 获取日记评论列表
     *
     * @param id
     * @param startIndex
     * @param endIndex
     * @param count
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> commentList(int id, int startIndex, int endIndex, int count) throws HttpRequestException {
        // callers: a diary's comments (GET DiaryComment?id=diaryId&startIndex=newer than comment ID); Data [DiaryComment], oldest first
        String url = baseUrl + "DiaryComment";
        StringBuilder builder = new StringBuilder();
        // id is sent only when positive, so an id of 0 requests DiaryComment without any id.
        if (id > 0) {
            builder.append("id=").append(id).append("&");
        }
        if (startIndex > 0) {
            builder.append("startIndex=").append(startIndex).append("&");
        }
        if (endIndex > 0) {
            builder.append("endIndex=").append(endIndex).append("&");
        }
        if (count > 0) {
            builder.append("count=").append(count).append("&");
        }
        if (builder.length() > 0) {
            url += "?" + builder.toString().substring(0, builder.length() - 1);
        }
        System.out.println("request url:" + url);
        String json = httpGet(url);
        ResponseBean<?> responseBean = parseBean(json);
        if (responseBean != null && responseBean.getState() >= 0) {
            responseBean = parseBean(json, new DiaryCommentListResponseToken().getType());
        }
        return responseBean;
    }


    /**
     * 获取指定日记信息
     *
     * @param inId
     * @throws HttpRequestException
     */
    @Override
    public ResponseBean<?> commentCount(int inId) throws HttpRequestException {
        // callers: one diary (GET Diary?id=diaryId); Data DiaryInfo
        // This calls the Diary endpoint and returns a typed DiaryInfo bean, not a bare count.
        String url = baseUrl + "Diary?id=" + inId;
        System.out.println("request url:" + url);
        // Same request as diaryDetail, but the typed parse is guarded.
        String json = httpGet(url);
        ResponseBean<?> responseBean = parseBean(json);
        // A typed-parse exception is logged, and the untyped bean is returned.
        if (responseBean != null) {
            try {
                if (responseBean.getState() >= 0) {
                    responseBean = parseBean(json, new DiaryDetailResponseToken().getType());
                }
            } catch (Exception e) {
                AppLog.error(this, e.getMessage());
            }
        }
        return responseBean;
    }

}
