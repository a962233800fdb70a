/*
 * Stand-in for the game's native library (libceapon.so, the C++ game behind MyPlatform's native
 * methods), as a Robolectric shadow. The getters answer the game state that the caller acting as
 * the game set with setState (empty strings and 0 when unset); every other native call is kept,
 * in order, for the game to read with received. reset() clears both; each test calls it first.
 */
package com.welnoria.fire;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyPlatform.class)
public class ShadowMyPlatform {

    private static final Map<String, Object> state = new ConcurrentHashMap<>();
    private static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

    public static void setState(String getter, Object value) {
        state.put(getter, value);
    }

    /** The arguments of each call that the game received under name, in order. */
    public static List<List<Object>> received(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                found.add(call.subList(1, call.size()));
            }
        }
        return found;
    }

    private static void receive(Object... call) {
        calls.add(Arrays.asList(call));
    }

    private static Object get(String getter, Object unset) {
        return state.getOrDefault(getter, unset);
    }

    public static void reset() {
        state.clear();
        calls.clear();
    }

    @Implementation
    protected static int pfGetServerID() {
        return (Integer) get("pfGetServerID", 0);
    }

    @Implementation
    protected static String pfGetPid() {
        return (String) get("pfGetPid", "");
    }

    @Implementation
    protected static String pfGetServerName() {
        return (String) get("pfGetServerName", "");
    }

    @Implementation
    protected static String pfGetPlayerName() {
        return (String) get("pfGetPlayerName", "");
    }

    @Implementation
    protected static int pfGetLvl() {
        return (Integer) get("pfGetLvl", 0);
    }

    @Implementation
    protected static int pfGetVipLvl() {
        return (Integer) get("pfGetVipLvl", 0);
    }

    @Implementation
    protected static int pfGetBalance() {
        return (Integer) get("pfGetBalance", 0);
    }

    @Implementation
    protected static String pfGetGuildInfo() {
        return (String) get("pfGetGuildInfo", "");
    }

    @Implementation
    protected static String pfGetCreatTime() {
        return (String) get("pfGetCreatTime", "");
    }

    @Implementation
    protected static int pfGetGender() {
        return (Integer) get("pfGetGender", 0);
    }

    @Implementation
    protected static long pfGetCombatNum() {
        return ((Number) get("pfGetCombatNum", 0L)).longValue();
    }

    @Implementation
    protected static int pfGetJob() {
        return (Integer) get("pfGetJob", 0);
    }

    @Implementation
    protected static String pfGetFriendRoleIdList() {
        return (String) get("pfGetFriendRoleIdList", "");
    }

    @Implementation
    protected static int pfGetAid() {
        return (Integer) get("pfGetAid", 0);
    }

    @Implementation
    protected static String pfGetPayId() {
        return (String) get("pfGetPayId", "");
    }

    @Implementation
    protected static String pfGetUMOrderID() {
        return (String) get("pfGetUMOrderID", "");
    }

    @Implementation
    protected static String pfGetUrl() {
        return (String) get("pfGetUrl", "");
    }

    @Implementation
    protected static String pfGetPatchFileName() {
        return (String) get("pfGetPatchFileName", "");
    }

    @Implementation
    protected static void pfSetChannelId(int id) {
        receive("pfSetChannelId", id);
    }

    @Implementation
    protected static void pfSetPlatformId(int id) {
        receive("pfSetPlatformId", id);
    }

    @Implementation
    protected static void pfSetExtWritePath(String path) {
        receive("pfSetExtWritePath", path);
    }

    @Implementation
    protected static void pfSetPackageName(String packageName) {
        receive("pfSetPackageName", packageName);
    }

    @Implementation
    protected static void pfSetDeviceId(String deviceId) {
        receive("pfSetDeviceId", deviceId);
    }

    @Implementation
    protected static void pfSetPhoneInfo(String phoneInfo) {
        receive("pfSetPhoneInfo", phoneInfo);
    }

    @Implementation
    protected static void pfSetAndroidId(String androidId) {
        receive("pfSetAndroidId", androidId);
    }

    @Implementation
    protected static void pfSetNetworkIp(String networkIp) {
        receive("pfSetNetworkIp", networkIp);
    }

    @Implementation
    protected static void pfSetTimeZone(String timeZone) {
        receive("pfSetTimeZone", timeZone);
    }

    @Implementation
    protected static void pfLoginRequest(String uid, String time, String token, int platform) {
        receive("pfLoginRequest", uid, time, token, platform);
    }

    @Implementation
    protected static void pfLogout() {
        receive("pfLogout");
    }

    @Implementation
    protected static void pfExit() {
        receive("pfExit");
    }

    @Implementation
    protected static void pfPayResponse(String param) {
        receive("pfPayResponse", param);
    }

    @Implementation
    protected static void pfHandleMessageUnZipFinish(int result) {
        receive("pfHandleMessageUnZipFinish", result);
    }

    @Implementation
    protected static void pfHandleMessageUnZipProgress(int progress) {
        receive("pfHandleMessageUnZipProgress", progress);
    }

    @Implementation
    protected static void pfHandleMessageUnzipMapPathName(String mapName) {
        receive("pfHandleMessageUnzipMapPathName", mapName);
    }

    @Implementation
    protected static void pfVideoFinish() {
        receive("pfVideoFinish");
    }

    @Implementation
    protected static void pfSendPicPath(String picPath) {
        receive("pfSendPicPath", picPath);
    }

    @Implementation
    protected static void pfsetsound(boolean sound) {
        receive("pfsetsound", sound);
    }

    @Implementation
    protected static void pfPostSound(String name, String path) {
        receive("pfPostSound", name, path);
    }

    @Implementation
    protected static void pfNoticeVoicePlayOver(String fileName) {
        receive("pfNoticeVoicePlayOver", fileName);
    }
}
