/*
 * Handles one client request per intent: it either reuses work already done elsewhere when the
 * application is ready, or builds a JSON command, encrypts it and posts it over HTTP.
 * onHandleIntent first resets the per-intent fields command, replyList and communicationError.
 * Each branch then fills replyList or sets the error flag. A shared tail reads those two fields to
 * decide whether to broadcast COMM_END. Requests are encrypted with a new random 16-byte IV and
 * the fixed passphrase and key bytes, and each encrypted reply carries its own IV in its first 16
 * bytes.
 */
package com.telrato.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.telrato.android.TelratoApplication;
import com.telrato.android.db.cristian.Bo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TelratoLog;
import unnamed.Base64Encoder;
import unnamed.Cipher;
import unnamed.CipherFactory;
import unnamed.DecipherFactory;
import unnamed.JsonHelper;

/**
 * IntentService that handles one command per intent on its worker thread. When the application is
 * ready, search, screen_priority and config are forwarded as broadcasts, and any other command
 * takes its reply from the "reply" extra. Otherwise the service builds, encrypts and posts the
 * request itself. In either path, a non-empty replyList ends in a COMM_END broadcast; a request
 * of its own that fails ends in one with an empty replyList and the "communication error" string.
 */
public class TelratoCommunicationService extends IntentService {

    private static final String TAG = TelratoCommunicationService.class.getName();

    /**
     * The same array and passphrase go into both CipherFactory.createEncryptor and
     * DecipherFactory.createDecryptor, so changing either one changes how requests are encrypted
     * and how replies are decrypted.
     */
    private static final byte[] keyBytes =
            "SALT_PLACEHOLDER".getBytes();

    /**
     * Command of the intent being handled; it is overwritten at the start of every onHandleIntent
     * call, because IntentService reuses one instance for queued intents.
     */
    private String command = null;
    private TelratoApplication app;
    /**
     * Set when the HTTP exchange throws or returns a status other than 200; it is reset per intent
     * and read by the COMM_END step.
     */
    private boolean communicationError = false;
    private String passphrase = "PASSPHRASE_PLACEHOLDER";
    /**
     * Parsed reply items; a new empty list per intent, so a skipped or failed parse leaves size 0,
     * and COMM_END is then suppressed unless communicationError is set.
     */
    private ArrayList<Object> replyList;
    /**
     * IV of the current request: 16 random bytes, made again for every request and sent base64
     * encoded as the iv form field.
     */
    private byte[] iv;

    private static DefaultHttpClient httpClient = null;

    public TelratoCommunicationService() {
        // IntentService uses this name for its worker thread.
        super("TelratoCommunicationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service creation; its config supplies the sender package name and
        // sender guid used in the broadcasts below.
        app = TelratoApplication.getInstance(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent must carry extras with a command string, since both are dereferenced without
        // a null check.
        Bundle extras = intent.getExtras();
        String reply = null;
        command = extras.getString("command");
        replyList = new ArrayList<Object>();
        communicationError = false;

        // In this branch communicationError stays false, so COMM_END follows only when the reply
        // extra parses to at least one item; the three forwarded commands leave replyList empty
        // and send no COMM_END.
        if (TelratoApplication.isReady()) {
            if (command.equals("search")) {
                Intent intentSearch = new Intent();
                intentSearch.putExtras(intent.getExtras());
                // After all original extras are copied, phone and isAb are written again, with
                // isAb defaulting to false when absent.
                intentSearch.putExtra("phone", intent.getStringExtra("phone"));
                intentSearch.putExtra("isAb",
                        intent.getBooleanExtra("isAb", false));
                intentSearch.setAction("com.calldorado.android.intent.SEARCH");
                intentSearch.putExtra("senderpackagename",
                        app.config.getSenderPackageName());
                // setPackage limits delivery to receivers in that one package; the priority and
                // config broadcasts below do the same.
                intentSearch.setPackage("com.ciamedia.server.demo.calldorado");

                sendBroadcast(intentSearch);
            } else if (command.equals("screen_priority")) {
                Intent intentPriorityRequest = new Intent();
                intentPriorityRequest
                        .setAction("com.calldorado.android.intent.PRIORITYREQUEST");
                intentPriorityRequest.putExtra("senderpackagename",
                        app.config.getSenderPackageName());
                intentPriorityRequest.setPackage("com.ciamedia.server.demo.calldorado");

                sendBroadcast(intentPriorityRequest);
            } else if(command.equals("config")) {
            	Intent intentConfig = new Intent();
            	intentConfig.setAction("com.calldorado.android.intent.INITSDK");
            	intentConfig.putExtra("senderpackagename",
                        app.config.getSenderPackageName());
            	intentConfig.setPackage("com.ciamedia.server.demo.calldorado");
            	
            	sendBroadcast(intentConfig);
            } else {
                reply = intent.getStringExtra("reply");
                TelratoLog.logDebug();

                // A missing or empty reply skips parsing, and a JSONException is only printed, so
                // in both cases replyList stays empty.
                if (reply != null && !reply.isEmpty()) {
                    try {
                        replyList = JsonHelper.parseReply(reply);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String host = extras.getString("host");
            String pkg = extras.getString("package");
            String said = extras.getString("said");
            String suid = extras.getString("suid");
            String guid = extras.getString("guid");
            String bnid = extras.getString("bnid");
            String apid = extras.getString("apid");
            String rseq = extras.getString("rseq");

            String adid = extras.getString("adid");
            String bpid = extras.getString("bpid");
            String taid = extras.getString("taid");
            // getBoolean and getInt return false and 0 when the key is absent, so premium, addt
            // and flag are never null.
            Boolean premium = extras.getBoolean("premium");
            String mcc = extras.getString("mcc");
            String mnc = extras.getString("mnc");
            String spid = extras.getString("spid");
            Boolean addt = extras.getBoolean("addt");
            String reid = extras.getString("reid");
            int flag = extras.getInt("flag");
            String phone = extras.getString("phone");

            String CHANNEL = "client";
            Scanner scanner;
            OutputStream outputStream;
            TelratoLog.logInfo();

            // wwaTracking sends a plain GET to trackingURL and returns before the COMM_END step,
            // so it never yields a reply broadcast; any failure is printed and dropped.
            if (command.equals("wwaTracking")) {
                try {
                    String url = extras.getString("trackingURL");
                    HttpClient client = new DefaultHttpClient();
                    TelratoLog.logDebug();
                    URL tempUrl = new URL(url);
                    HttpGet get = new HttpGet(tempUrl.toURI());
                    HttpResponse response = client.execute(get);
                    response.getStatusLine().getStatusCode();
                    TelratoLog.logDebug();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            // Names and versions are paired by index, so list_vers needs at least as many entries
            // as list_names; names [a,b] with versions [1,2] become
            // [{"name":"a","version":"1"},{"name":"b","version":"2"}].
            ArrayList<String> listNames = extras.getStringArrayList("list_names");
            ArrayList<String> listVers = extras.getStringArrayList("list_vers");
            new StringBuilder("processing command:").append(command);
            TelratoLog.logDebug();

            try {
                JSONObject commandObject = new JSONObject();
                // The config block is sent with every command.
                JSONObject configObject = JsonHelper.buildConfig(bnid, apid, suid,
                        guid, mcc, mnc, adid, bpid, spid, said, taid,
                        pkg, addt, reid, flag, premium);
                commandObject.put("config", configObject);
                if (listNames.size() != 0) {
                    JSONArray listArray = new JSONArray();
                    for (int i = 0; i < listNames.size(); i++) {
                        JSONObject listEntry = new JSONObject();
                        listEntry.put("name", listNames.get(i));
                        listEntry.put("version", listVers.get(i));
                        listArray.put(listEntry);
                    }
                    commandObject.put("targeting-namelist", listArray);
                }

                // Stored events go with every request and are removed only after a 200 status, so
                // events from a failed request are sent again next time.
                JSONArray events = Bo.INSTANCE.getAllEventsAsJSON();
                new StringBuilder("EVENTS_LENGTH:").append(events.length());
                TelratoLog.logInfo();
                if (events.length() > 0) {
                    new StringBuilder("Events: ").append(events.toString());
                    TelratoLog.logInfo();

                    commandObject.put("event", events);
                } else {
                    TelratoLog.logDebug();
                }

                // Only search, spam-add and screen_priority add a block of their own; other
                // commands send just config, the optional name list and events.
                if (command.equals("search")) {
                    Boolean isAb = extras.getBoolean("isAb");
                    JSONObject searchObject = JsonHelper.buildSearch(phone, isAb);
                    commandObject.put("search", searchObject);
                }

                if (command.equals("spam-add")) {
                    JSONObject spamObject = JsonHelper.buildSpamAdd(extras.getString("spamNo"),
                            extras.getString("spamComment"));
                    commandObject.put("spam-add", spamObject);
                }

                if (command.equals("screen_priority")) {
                    JSONObject object = JsonHelper.buildSettings(extras);
                    commandObject.put("settings", object);
                }

                JSONObject wrapperObject = new JSONObject();
                // Final shape: {"command": {"config": ..., plus any of targeting-namelist, event,
                // search, spam-add, settings}}.
                wrapperObject.put("command", commandObject);

                String requestString = wrapperObject.toString();
                TelratoLog.logInfo();

                // A fresh random IV per request means two identical payloads do not give the same
                // ciphertext.
                SecureRandom secureRandom = new SecureRandom();
                iv = new byte[16];
                secureRandom.nextBytes(iv);

                Cipher encryptor =
                        CipherFactory
                                .createEncryptor(passphrase, keyBytes, iv);
                byte[] encrypted = encryptor.doFinal(requestString.getBytes());
                CipherFactory.release(encryptor);

                StringBuilder stringBuilder;
                OutputStreamWriter outputStreamWriter;
                BufferedWriter bufferWriter;

                // The endpoint is host followed by /client; for host "h" this gives "h/client".
                URL url = new URI(host + "/" + CHANNEL).toURL();
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // A chunk length of 0 selects the default chunk size, so the body streams without
                // a Content-Length header.
                connection.setChunkedStreamingMode(0);

                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // HashMap iteration order is unspecified, so the order of parameters in the body
                // is not fixed.
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("clid", guid);
                postParams.put("bnid", bnid);
                postParams.put("apid", apid);
                postParams.put("rseq", rseq);
                postParams.put("iv", Base64Encoder.encode(iv));
                // Base64 output may contain +, / and =, which URLEncoder escapes when the body is
                // built below.
                postParams.put("req", Base64Encoder.encode(encrypted));

                stringBuilder = new StringBuilder();
                boolean first = true;

                // Builds key=value pairs joined by &, putting the separator before every entry
                // except the first; two entries give a=1&b=2.
                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                    if (first) {
                        first = false;
                    } else {
                        stringBuilder.append("&");
                    }

                    stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                    stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }

                outputStream = new BufferedOutputStream(
                        connection.getOutputStream());
                outputStreamWriter = new OutputStreamWriter(
                        outputStream, "UTF-8");
                bufferWriter = new BufferedWriter(outputStreamWriter);

                bufferWriter.write(stringBuilder.toString());
                bufferWriter.flush();
                bufferWriter.close();
                outputStream.close();

                // Writing the body has already opened the connection, so this call has no further
                // effect.
                connection.connect();

                // Completes the request and reads the status code; the body is read below before
                // the status is checked.
                int response = connection.getResponseCode();

                InputStreamReader inputStreamReader = null;
                BufferedInputStream inputStream = null;

                // HttpURLConnection throws here for 4xx and 5xx statuses, so those end in the
                // catch below, which sets communicationError as well.
                inputStream = new BufferedInputStream(
                        connection.getInputStream());
                inputStreamReader = new InputStreamReader(inputStream,
                        Charset.forName("UTF-8"));

                stringBuilder = new StringBuilder();
                // The \A delimiter makes the scanner return the whole stream as one token; an
                // empty body yields an empty string.
                scanner = new Scanner(inputStreamReader).useDelimiter("\\A");
                stringBuilder.append(scanner.hasNext() ? scanner.next() : "");

                if (response == HttpURLConnection.HTTP_OK) {
                    if (events.length() > 0) {
                        // Events are cleared as soon as the status is 200, before decryption, so a
                        // later failure in this block does not bring them back.
                        Bo.INSTANCE.removeAllEvents();

                        TelratoLog.logDebug();
                    }

                    String responseString = stringBuilder.toString();

                    // The base64 payload lies between <body> and </body>; 6 is the length of
                    // "<body>", so for "<body>xyz</body>" offset is 6, end is 9 and the substring
                    // is "xyz".
                    int offset = responseString.indexOf("<body>") + 6;
                    int end = responseString.indexOf("</body>", offset);

                    String base64Response = responseString.substring(offset, end);

                    byte[] base64Bytes = base64Response.getBytes("UTF-8");
                    byte[] responseBytes = Base64Encoder.decode(base64Bytes);
                    // The first 16 bytes of the response are the IV, the rest is the cipher text
                    byte[] replyIv = new byte[16];
                    // A decoded response shorter than 16 bytes makes this length negative; the
                    // resulting exception is caught below and counted as a communication error.
                    byte[] content = new byte[responseBytes.length - 16];
                    System.arraycopy(responseBytes, 0, replyIv, 0, 16);
                    System.arraycopy(responseBytes, 16, content, 0,
                            responseBytes.length - 16);

                    Cipher decryptor =
                            DecipherFactory
                                    .createDecryptor(passphrase, keyBytes, replyIv);

                    byte[] decrypted = decryptor.doFinal(content);
                    DecipherFactory.release(decryptor);

                    // The decrypted bytes are read as UTF-8 text, and reply keeps that text for
                    // the delay lookup after parsing.
                    reply = new String(decrypted, 0, decrypted.length, "UTF-8");
                    TelratoLog.logDebug();

                    replyList = JsonHelper.parseReply(reply);
                } else {
                    TelratoLog.logDebug();

                    // Statuses other than 200 for which getInputStream does not throw, such as 201
                    // or 204, end here; events are kept for the next request.
                    communicationError = true;
                }
            } catch (Throwable tr) {
                String errorString = TelratoCommunicationService
                        .stackTraceToString(tr);
                TelratoLog.logDebug();
                communicationError = true;
            }
        }

        try {
            new StringBuilder("replyList:").append(replyList);
            TelratoLog.logDebug();
            new StringBuilder("replyList.size():").append(replyList.size());
            TelratoLog.logDebug();

            // COMM_END is broadcast when the reply parsed to at least one item, or when the
            // request failed; then there is no reply to read "delay" from.
            if (replyList.size() > 0 || communicationError) {
                // On error the text is {}, so no reply is needed; the delay lookup then throws a
                // JSONException, which is caught just below.
                JSONObject jsonObj = new JSONObject(communicationError ? "{}" : reply);

                try {
                    // Each getJSONObject throws JSONException when its key is missing, so a reply
                    // without command.config.delay takes the catch path.
                    jsonObj.getJSONObject("command")
                            .getJSONObject("config").getInt("delay");

                    TelratoLog.logDebug();
                } catch (JSONException e) {
                    TelratoLog.logDebug();
                }

                Intent broadcastIntent = new Intent();
                // Delivery is restricted to this application's own package.
                broadcastIntent.setPackage(getApplicationContext().getPackageName());
                broadcastIntent.setAction("com.calldorado.android.intent.COMM_END");
                // The errorString extra is null on success and holds the fixed text on failure.
                broadcastIntent.putExtra("errorString", communicationError ? "communication error" : null);
                broadcastIntent.putExtra("replyList", replyList);
                // Hands the original request extras back along with the reply.
                broadcastIntent.putExtra("requestBundle", extras);
                broadcastIntent.putExtra("senderGuidInit", app.config.getSenderGuid());

                new StringBuilder("Sending COMM_END for PackageName= ").append(getApplicationContext().getPackageName())
                        .append(" senderGuidInit= ").append(app.config.getSenderGuid());
                TelratoLog.logDebug();

                sendBroadcast(broadcastIntent);
            }
        } catch (Throwable tr) {
            String errorString = stackTraceToString(tr);
            TelratoLog.logDebug();
        }
    }

    /**
     * Returns the full stack trace framed by ------ lines ending in CRLF, or the fallback text
     * "bad stack2string" if printing the trace fails.
     */
    private static String stackTraceToString(Throwable e) {
        String retval = "bad stack2string";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            retval = "------\r\n" + sw.toString() + "------\r\n";
        } catch (Exception ignored) {
        }
        return retval;
    }
}
