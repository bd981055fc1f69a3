/*
 * Stand-in for the app's backend (a server that cannot be had here): a small HTTP server on
 * 127.0.0.1 that answers the form POSTs the app sends (field "action") with the JSON envelope
 * {errorCode, errorMsg, returnData}, computed from the request over the seed data in StubData and
 * the users, codes, orders, favourites and counters it keeps in memory. Under /img/ it serves one
 * placeholder picture for every image that the seed data names.
 */
package com.tallatro.maintenance.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {
    public static final long OK = 10000;
    public static final long NOT_LOGIN = 10004;
    public static final long WRONG_CODE = 10006;
    public static final long INVALID_PARAMS = 10003;
    public static final long NO_RECORD = 10013;
    public static final long UNKNOWN_ACTION = 10009;

    private final HttpServer server;
    private final StubData data;
    private final Random random = new Random();
    /** mobile -> the last code sent to it. */
    final Map<String, String> codes = new HashMap<String, String>();
    /** sid -> user. */
    final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
    /** mobile -> user. */
    final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
    final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    final Map<String, Integer> claims = new HashMap<String, Integer>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/img/", this::image);
        data = new StubData(url());
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code last sent to mobile, as the user reads it from the SMS. */
    public String codeFor(String mobile) {
        synchronized (this) {
            return codes.get(mobile);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
        Map<String, Object> reply;
        synchronized (this) {
            reply = answer(form);
        }
        send(exchange, "application/json; charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    void image(HttpExchange exchange) throws IOException {
        try (InputStream png = StubServer.class.getResourceAsStream("placeholder.png")) {
            send(exchange, "image/png", png.readAllBytes());
        }
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static Map<String, Object> reply(long code, String message, Object returnData) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("errorCode", code);
        reply.put("errorMsg", message);
        if (returnData != null) {
            reply.put("returnData", returnData);
        }
        return reply;
    }

    static Map<String, Object> ok(Object returnData) {
        return reply(OK, "", returnData);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    Map<String, Object> answer(Map<String, String> f) {
        String action = f.get("action");
        if ("app_GetLoginKey".equals(action)) return loginKey(f);
        if ("app_Login".equals(action)) return login(f);
        if ("app_Logout".equals(action)) return sessions.remove(f.get("sid")) == null ? reply(NOT_LOGIN, "请先登录", null) : ok(null);
        if ("app_Feedback".equals(action)) return feedback(f);
        if ("app_GetCarInfo".equals(action)) return ok(data.carInfo(f.get("parent_id")));
        if ("app_GetSPList".equals(action)) return spList(f);
        if ("app_GetActivity".equals(action)) return ok(data.activitiesOf(f.get("spID")));
        if ("app_GetActivityDetail".equals(action)) return activityDetail(f);
        if ("app_ActivityFavour".equals(action)) return favour(f);
        if ("app_AddClaimProduct".equals(action)) return claim(f);
        if ("app_GetSPDetail".equals(action)) return spDetail(f);
        Map<String, Object> user = sessions.get(f.get("sid"));
        if (action == null || !action.startsWith("app_")) return reply(UNKNOWN_ACTION, "未知请求", null);
        if (user == null) return reply(NOT_LOGIN, "请先登录", null);
        if ("app_GetCarOwnerInfo".equals(action)) return ok(user);
        if ("app_UpdateCarOwnerInfo".equals(action)) return updateUser(user, f);
        if ("app_AddCollect".equals(action)) return collect(user, f);
        if ("app_submit_order".equals(action)) return submitOrder(user, f);
        if ("app_SubmitAppoint".equals(action)) return submitAppoint(user, f);
        if ("app_GetOrder".equals(action)) return orderList(user, f);
        if ("app_GetOrderDetail".equals(action)) return orderDetail(user, f);
        if ("app_CancelOrder".equals(action)) return cancelOrder(user, f);
        return reply(UNKNOWN_ACTION, "未知请求", null);
    }

    Map<String, Object> loginKey(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return reply(INVALID_PARAMS, "手机号无效", null);
        int code = 100000 + random.nextInt(900000);
        codes.put(mobile, String.valueOf(code));
        Map<String, Object> key = new HashMap<String, Object>();
        key.put("key", code);
        return ok(key);
    }

    Map<String, Object> login(Map<String, String> f) {
        String mobile = f.get("mobile");
        String code = codes.get(mobile);
        if (code == null || !code.equals(f.get("key"))) return reply(WRONG_CODE, "验证码错误", null);
        codes.remove(mobile);
        Map<String, Object> user = users.get(mobile);
        if (user == null) {
            user = new LinkedHashMap<String, Object>();
            user.put("mobile", mobile);
            users.put(mobile, user);
        }
        String sid = UUID.randomUUID().toString();
        user.put("sid", sid);
        sessions.put(sid, user);
        return ok(user);
    }

    Map<String, Object> updateUser(Map<String, Object> user, Map<String, String> f) {
        for (String key : new String[]{"realName", "carNO", "carBrand", "carFactory", "carSerial", "carModel"}) {
            if (f.containsKey(key)) user.put(key, f.get(key));
        }
        return ok(null);
    }

    Map<String, Object> feedback(Map<String, String> f) {
        if (empty(f.get("feedbackText"))) return reply(INVALID_PARAMS, "反馈内容不能为空", null);
        feedback.add(f);
        return ok(null);
    }

    Map<String, Object> spList(Map<String, String> f) {
        if (unknownSid(f)) return reply(NOT_LOGIN, "请先登录", null);
        double lon = Double.parseDouble(f.get("lon"));
        double lat = Double.parseDouble(f.get("lat"));
        String city = f.get("cityName");
        String keyword = f.get("keyword");
        String factory = f.get("carFactory");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (StubData.Dealer d : data.dealers) {
            if (!empty(city) && !d.city.startsWith(city)) continue;
            if (!empty(keyword) && !(d.name.contains(keyword) || d.brand.contains(keyword) || d.nickName.contains(keyword))) continue;
            if (!empty(factory) && !d.factories.contains(factory)) continue;
            Map<String, Object> row = d.row();
            row.put("distance", String.format("%.1f", distance(lat, lon, d.lat, d.lon)));
            found.add(row);
        }
        final String sortBy = f.get("sortBy");
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if ("obtNear2Far".equals(sortBy)) {
                    return Double.compare(Double.parseDouble((String) a.get("distance")), Double.parseDouble((String) b.get("distance")));
                }
                if ("obtLow2High".equals(sortBy)) {
                    return Double.compare(price(a), price(b));
                }
                return ((String) a.get("spID")).compareTo((String) b.get("spID"));
            }
        });
        int cursor = Integer.parseInt(f.get("cursor"));
        int count = Integer.parseInt(f.get("count"));
        List<Map<String, Object>> page = found.subList(Math.min(cursor, found.size()), Math.min(cursor + count, found.size()));
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("count", page.size());
        result.put("cursor", cursor);
        result.put("spList", new ArrayList<Map<String, Object>>(page));
        return ok(result);
    }

    /** A sid that is given but names no session. */
    boolean unknownSid(Map<String, String> f) {
        return !empty(f.get("sid")) && !sessions.containsKey(f.get("sid"));
    }

    static double price(Map<String, Object> row) {
        Object p = row.get("discountPrice");
        return p == null ? Double.MAX_VALUE : Double.parseDouble((String) p);
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Map<String, Object> spDetail(Map<String, String> f) {
        if (unknownSid(f)) return reply(NOT_LOGIN, "请先登录", null);
        Map<String, Object> user = sessions.get(f.get("sid"));
        StubData.Dealer d = data.dealer(f.get("spID"));
        if (d == null) return reply(NO_RECORD, "无此服务商", null);
        String date = f.get("date");
        int booked = 0;
        for (Map<String, Object> order : orders) {
            if (d.id.equals(order.get("spID")) && date != null && date.equals(order.get("serviceDate"))
                    && !"已取消".equals(order.get("orderStatus"))) booked++;
        }
        Map<String, Object> detail = d.detail(date);
        detail.put("leftLimit", Math.max(0, d.dailyLimit - booked));
        detail.put("isSub", user != null && favourites(user).contains(d.id));
        return ok(detail);
    }

    @SuppressWarnings("unchecked")
    static List<String> favourites(Map<String, Object> user) {
        if (!user.containsKey("favoriteSPs")) user.put("favoriteSPs", new ArrayList<String>());
        return (List<String>) user.get("favoriteSPs");
    }

    Map<String, Object> collect(Map<String, Object> user, Map<String, String> f) {
        String spID = f.get("spID");
        if (data.dealer(spID) == null) return reply(NO_RECORD, "无此服务商", null);
        List<String> favourites = favourites(user);
        if ("1".equals(f.get("collectType"))) {
            if (!favourites.contains(spID)) favourites.add(spID);
        } else if ("-1".equals(f.get("collectType"))) {
            favourites.remove(spID);
        } else {
            return reply(INVALID_PARAMS, "收藏类型无效", null);
        }
        return ok(null);
    }

    Map<String, Object> claim(Map<String, String> f) {
        if (unknownSid(f)) return reply(NOT_LOGIN, "请先登录", null);
        StubData.Dealer d = data.dealer(f.get("spID"));
        if (d == null) return reply(NO_RECORD, "无此服务商", null);
        Integer n = claims.get(d.id);
        claims.put(d.id, n == null ? 1 : n + 1);
        return ok(null);
    }

    Map<String, Object> activityDetail(Map<String, String> f) {
        StubData.Activity a = data.activity(f.get("activityID"));
        if (a == null) return reply(NO_RECORD, "无此活动", null);
        a.readCount++;
        return ok(a.detail());
    }

    Map<String, Object> favour(Map<String, String> f) {
        StubData.Activity a = data.activity(f.get("activityID"));
        if (a == null) return reply(NO_RECORD, "无此活动", null);
        a.favourCount++;
        return ok(null);
    }

    Map<String, Object> newOrder(Map<String, Object> user, StubData.Dealer d, String status, String firstStep) {
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderNO", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", orders.size() + 1));
        order.put("createTime", now());
        order.put("orderStatus", status);
        order.put("spID", d.id);
        order.put("spName", d.name);
        order.put("spBrand", d.brand);
        order.put("owner", user.get("mobile"));
        order.put("mobile", user.get("mobile"));
        List<Map<String, Object>> timeline = new ArrayList<Map<String, Object>>();
        order.put("orderTimeline", timeline);
        step(order, firstStep);
        orders.add(order);
        return order;
    }

    @SuppressWarnings("unchecked")
    static void step(Map<String, Object> order, String action) {
        Map<String, Object> step = new LinkedHashMap<String, Object>();
        step.put("orderAction", action);
        step.put("actionTime", now());
        ((List<Map<String, Object>>) order.get("orderTimeline")).add(step);
    }

    static void copy(Map<String, String> f, Map<String, Object> to, String... keys) {
        for (String key : keys) to.put(key, f.get(key));
    }

    Map<String, Object> submitOrder(Map<String, Object> user, Map<String, String> f) {
        StubData.Dealer d = data.dealer(f.get("spID"));
        Map<String, Object> product = d == null ? null : d.product(f.get("productID"));
        if (product == null) return reply(NO_RECORD, "无此产品", null);
        if (empty(f.get("realName")) || empty(f.get("carNO"))) return reply(INVALID_PARAMS, "车主信息不完整", null);
        if (f.get("arriveTime") == null || !f.get("arriveTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{1,2}:\\d{2}:\\d{2}")) {
            return reply(INVALID_PARAMS, "到店时间无效", null);
        }
        Map<String, Object> order = newOrder(user, d, "已确认", "订单已提交");
        step(order, "服务商已确认");
        order.put("productID", product.get("productID"));
        order.put("productName", product.get("productName"));
        order.put("productPrice", product.get("discountPrice"));
        copy(f, order, "serviceDate", "serviceStartTime", "serviceEndTime", "arriveTime", "driveMile",
                "realName", "carNO", "carBrand", "carFactory", "carSerial", "carModel");
        return ok(order);
    }

    Map<String, Object> submitAppoint(Map<String, Object> user, Map<String, String> f) {
        StubData.Dealer d = data.dealer(f.get("spID"));
        if (d == null) return reply(NO_RECORD, "无此服务商", null);
        if (empty(f.get("arriveTime")) || empty(f.get("mobile"))) return reply(INVALID_PARAMS, "预约信息不完整", null);
        Map<String, Object> order = newOrder(user, d, "已预订", "预约已提交");
        order.put("productName", "预约保养");
        order.put("serviceDate", f.get("arriveTime").split(" ")[0]);
        copy(f, order, "mobile", "arriveTime", "driveMile", "needRemark", "realName", "carNO", "carBrand", "carFactory", "carSerial", "carModel");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("orderNO", order.get("orderNO"));
        return ok(result);
    }

    List<Map<String, Object>> ordersOf(Map<String, Object> user) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : orders) {
            if (user.get("mobile").equals(order.get("owner"))) mine.add(order);
        }
        return mine;
    }

    Map<String, Object> orderList(Map<String, Object> user, Map<String, String> f) {
        String type = f.get("dataType");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : ordersOf(user)) {
            boolean closed = "已取消".equals(order.get("orderStatus"));
            if ("dtHistory".equals(type) && !closed) continue;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"orderNO", "createTime", "orderStatus", "productID", "productName", "productPrice", "spID", "spName", "spBrand"}) {
                row.put(key, order.get(key));
            }
            rows.add(row);
        }
        if ("dtLast".equals(type)) Collections.reverse(rows);
        return ok(rows);
    }

    Map<String, Object> findOrder(Map<String, Object> user, String orderNO) {
        for (Map<String, Object> order : ordersOf(user)) {
            if (order.get("orderNO").equals(orderNO)) return order;
        }
        return null;
    }

    Map<String, Object> orderDetail(Map<String, Object> user, Map<String, String> f) {
        Map<String, Object> order = findOrder(user, f.get("orderNO"));
        if (order == null) return reply(NO_RECORD, "无此订单", null);
        StubData.Dealer d = data.dealer((String) order.get("spID"));
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"orderNO", "createTime", "orderStatus", "orderTimeline", "arriveTime", "driveMile"}) {
            detail.put(key, order.get(key));
        }
        Map<String, Object> product = order.get("productID") == null ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(d.product((String) order.get("productID")));
        product.put("productName", order.get("productName"));
        product.put("serviceDate", order.get("serviceDate"));
        product.put("serviceStartTime", order.get("serviceStartTime"));
        product.put("serviceEndTime", order.get("serviceEndTime"));
        detail.put("productInfo", product);
        Map<String, Object> owner = new LinkedHashMap<String, Object>();
        owner.put("mobile", order.get("mobile"));
        for (String key : new String[]{"realName", "carNO", "carBrand", "carFactory", "carSerial", "carModel"}) {
            owner.put(key, order.get(key));
        }
        detail.put("carOwnerInfo", owner);
        detail.put("spInfo", d.row());
        return ok(detail);
    }

    Map<String, Object> cancelOrder(Map<String, Object> user, Map<String, String> f) {
        Map<String, Object> order = findOrder(user, f.get("orderNO"));
        if (order == null) return reply(NO_RECORD, "无此订单", null);
        Object status = order.get("orderStatus");
        if (!"已确认".equals(status) && !"已预订".equals(status)) return reply(INVALID_PARAMS, "订单不能取消", null);
        order.put("orderStatus", "已取消");
        step(order, "订单已取消");
        return orderDetail(user, f);
    }
}
