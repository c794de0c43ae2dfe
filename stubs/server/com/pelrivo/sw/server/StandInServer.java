/*
 * Stand-in for the app's own data backend: the server behind the URLs of Constant.kt, which is not
 * available. It is a small in-memory implementation for tests and local runs, seeded from
 * stubs/server/seed.json (read relative to the working directory, the project root).
 *
 * The app reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT): requests then arrive here in absolute form (http://host/app/...), and
 * calls are matched by their path only, whatever host the app named.
 *
 * Replies are {success, message, data}; paged lists answer data.content + data.total; the search
 * answers data as rows {searchType: 1 fault | 2 work order | 3 transaction, content: {...}}.
 * The header "token" carries the userId of the caller.
 *
 * Work orders: create -> 待审批 (linked fault -> 维修中, the creator is the executor);
 * approval 已通过 -> 进行中, 未通过 -> 已驳回 (linked fault back to 待维修);
 * handling -> 待验收; acceptance 已通过 -> 已完成 (linked fault -> 已修复), 未通过 -> 进行中.
 * Acceptor rule: the order's approver is also its acceptor (acceptorIds = [approverId]).
 * Who may act: approval the approver; handling the executor or a participant (playerIds);
 * acceptance the approver.
 *
 * Phone codes (the SMS stand-in) are printed on the console; updatePassword takes effect only for
 * a phone whose code was checked correctly since it was sent.
 */
package com.pelrivo.sw.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final String SEED = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject state;
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    private StandInServer(JsonObject state) {
        this.state = state;
    }

    /** Loads the seed and serves on 127.0.0.1:port. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(load());
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.createContext("/", s::handle);
            s.executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            s.server.setExecutor(s.executor);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort", 18089);
        start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }

    /** The live in-memory data (users, hospitals, personnel, devices, parts, faults, transactions, plans, workOrders, sessions). */
    public JsonObject state() {
        return state;
    }

    /** The last phone code sent to this phone, or null. */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** The bytes of an uploaded file by its name (the last path segment of its URL), or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static JsonObject load() throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        root.remove("_about");
        root.add("sessions", new JsonArray());
        LocalDate today = LocalDate.now();
        for (JsonObject p : list(root, "plans")) {
            LocalDate month = today.plusMonths(l(p, "monthOffset"));
            LocalDate date = month.withDayOfMonth((int) Math.min(l(p, "day"), month.lengthOfMonth()));
            p.addProperty("maintenanceTime", date.toString());
            p.addProperty("maintenanceRemindTime", date.minusDays(1) + " 09:00:00");
            p.remove("monthOffset");
            p.remove("day");
        }
        return root;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/file/")) {
                byte[] bytes;
                String type;
                synchronized (this) {
                    String name = path.substring("/file/".length());
                    bytes = files.get(name);
                    type = fileTypes.get(name);
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, type, bytes);
                }
                return;
            }
            JsonObject p = new JsonObject();
            params(p, uri.getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params(p, new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                }
            }
            String token = ex.getRequestHeaders().getFirst("token");
            JsonObject reply;
            String json;
            synchronized (this) {
                JsonObject me = token == null || token.isEmpty() ? null : find("users", "userId", parse(token));
                reply = route(path, p, me, ex, type, body);
                json = GSON.toJson(reply == null ? fail("没有这个接口：" + path) : reply);
            }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void params(JsonObject p, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, JsonObject p, JsonObject me, HttpExchange ex, String type, byte[] body) {
        switch (path) {
            case "/app/login/":
            case "/app/login":
                return login(p);
            case "/app/loginOut":
                return loginOut(p);
            case "/app/user/info":
                return me == null ? fail("请先登录") : ok(userInfo(me));
            case "/app/update/userinfo":
                return updateUser(p, me);
            case "/app/all/users":
                return personnel(p);
            case "/app/user/getPhoneCode":
                return getPhoneCode(p);
            case "/app/user/checkPhoneCode":
                return checkPhoneCode(p);
            case "/app/user/updatePassword":
                return updatePassword(p);
            case "/app/search/hospitals":
                return hospitals(p);
            case "/app/device/list":
                return devices(p);
            case "/app/device/part/list":
                return ok(copy(list(state, "parts")));
            case "/app/all/device/faults":
                return faults(p);
            case "/app/device/fault/details":
                return faultDetail(p);
            case "/app/all/transactions":
                return transactions(p);
            case "/app/transaction/details":
                return transactionDetail(p);
            case "/app/all/work/orders":
                return workOrders(p);
            case "/app/work/order/details":
                return workOrderDetail(p);
            case "/app/work/order/create":
                return createWorkOrder(p, me);
            case "/app/work/order/approval":
                return approval(p, me);
            case "/app/work/order/handling":
                return handling(p, me);
            case "/app/work/order/acceptance":
                return acceptance(p, me);
            case "/app/all/maintenances":
                return plans(p);
            case "/app/new/maintenances":
                return newestPlans(p);
            case "/app/maintenance/details":
                return planDetail(p);
            case "/app/maintenance/create":
                return createPlan(p, me);
            case "/app/search/searchAll":
                return search(p);
            case "/file/imgUpload":
                return upload(ex, type, body);
            default:
                return null;
        }
    }

    // ---- users ----

    private JsonObject login(JsonObject p) {
        JsonObject user = find("users", "username", s(p, "username"));
        if (user == null || !s(user, "password").equalsIgnoreCase(s(p, "password"))) {
            return fail("用户名或密码错误");
        }
        user.addProperty("account", s(p, "account"));
        JsonArray sessions = state.getAsJsonArray("sessions");
        sessions.remove(user.get("userId"));
        sessions.add(user.get("userId"));
        JsonObject hospital = find("hospitals", "hospitalId", l(user, "hospitalId"));
        JsonObject data = new JsonObject();
        data.addProperty("userId", s(user, "userId"));
        data.addProperty("hospitalId", s(user, "hospitalId"));
        data.addProperty("hospitalName", hospital == null ? "" : s(hospital, "hospitalName"));
        return ok(data);
    }

    private JsonObject loginOut(JsonObject p) {
        JsonObject user = find("users", "userId", l(p, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        state.getAsJsonArray("sessions").remove(user.get("userId"));
        return ok(null);
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject o = pick(user, "realname", "headurl", "deptName", "username", "nickname", "email", "phone", "companyName");
        o.addProperty("userId", s(user, "userId"));
        return o;
    }

    private JsonObject updateUser(JsonObject p, JsonObject me) {
        if (me == null) {
            return fail("请先登录");
        }
        for (String k : new String[]{"phone", "email", "headurl"}) {
            if (p.has(k)) {
                me.addProperty(k, s(p, k));
            }
        }
        return ok(userInfo(me));
    }

    private JsonObject personnel(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list(state, "personnel")) {
            if (l(o, "personnelType") == l(p, "personnelType")) {
                JsonObject user = find("users", "userId", l(o, "userId"));
                JsonObject row = pick(o, "userId", "realname", "headurl");
                if (user != null) {
                    row.addProperty("headurl", s(user, "headurl"));
                }
                out.add(row);
            }
        }
        return ok(out);
    }

    private JsonObject getPhoneCode(JsonObject p) {
        String phone = s(p, "phone");
        if (phone.isEmpty() || find("users", "phone", phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        checkedPhones.remove(phone);
        System.out.println("[stand-in SMS] verification code for " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject checkPhoneCode(JsonObject p) {
        String phone = s(p, "phone");
        String code = phoneCodes.get(phone);
        if (code == null || !code.equals(s(p, "code"))) {
            return fail("验证码错误");
        }
        checkedPhones.add(phone);
        return ok(null);
    }

    private JsonObject updatePassword(JsonObject p) {
        String phone = s(p, "phone");
        JsonObject user = find("users", "phone", phone);
        if (user == null || !checkedPhones.contains(phone)) {
            return fail("请先验证手机验证码");
        }
        if (s(p, "password").isEmpty()) {
            return fail("密码不能为空");
        }
        user.addProperty("password", s(p, "password").toLowerCase());
        checkedPhones.remove(phone);
        phoneCodes.remove(phone);
        return ok(null);
    }

    // ---- hospitals, devices ----

    private JsonObject hospitals(JsonObject p) {
        String key = s(p, "key");
        JsonArray out = new JsonArray();
        for (JsonObject h : list(state, "hospitals")) {
            if (s(h, "hospitalName").contains(key) || s(h, "nameInitial").contains(key)) {
                JsonObject row = copy(h);
                row.addProperty("hospitalId", s(h, "hospitalId"));
                out.add(row);
            }
        }
        // the app reads an empty list as a failure (its else branch), as this backend answers it
        return out.size() == 0 ? fail("没有医院数据") : ok(out);
    }

    private JsonObject devices(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list(state, "devices")) {
            if (inHospital(d, p)) {
                out.add(pick(d, "deviceId", "deviceName", "deviceType", "deviceNo"));
            }
        }
        return ok(out);
    }

    // ---- faults ----

    private JsonObject faults(JsonObject p) {
        String key = s(p, "faultType");
        List<JsonObject> rows = rows("faults", "alertTime", f -> inHospital(f, p)
                && (s(p, "systemId").isEmpty() || l(f, "systemId") == l(p, "systemId"))
                && s(f, "faultType").contains(key));
        return ok(page(rows, this::faultRow, l(p, "pageNumb"), l(p, "pageSize")));
    }

    private JsonObject faultRow(JsonObject f) {
        JsonObject o = pick(f, "alertTime", "faultType", "faultContent", "systemId", "reporterId", "faultStatus", "faultId");
        JsonObject d = find("devices", "deviceId", l(f, "deviceId"));
        o.addProperty("deviceName", d == null ? "" : s(d, "deviceName"));
        o.addProperty("deviceLocation", d == null ? "" : s(d, "deviceLocation"));
        JsonObject h = find("hospitals", "hospitalId", l(f, "hospitalId"));
        o.addProperty("hospitalName", h == null ? "" : s(h, "hospitalName"));
        o.addProperty("hospitalIcon", h == null ? "" : s(h, "hospitalLogo"));
        return o;
    }

    private JsonObject faultDetail(JsonObject p) {
        JsonObject f = find("faults", "faultId", l(p, "faultId"));
        if (f == null) {
            return fail("故障不存在");
        }
        JsonObject o = pick(f, "hospitalId", "systemId", "reporterId", "deviceId", "faultType", "faultContent", "alertTime", "pictureUrls", "faultStatus");
        o.addProperty("deviceFaultId", l(f, "faultId"));
        o.addProperty("workOrderId", l(f, "workOrderId"));
        JsonObject d = find("devices", "deviceId", l(f, "deviceId"));
        for (String k : new String[]{"deviceLocation", "deviceNo", "deviceName"}) {
            o.addProperty(k, d == null ? "" : s(d, k));
        }
        JsonObject w = find("workOrders", "workOrderId", l(f, "workOrderId"));
        o.add("orderDeaOrAcs", w == null ? new JsonArray() : steps(w));
        return ok(o);
    }

    // ---- PTS transactions ----

    private JsonObject transactions(JsonObject p) {
        String key = s(p, "bottleName");
        List<JsonObject> rows = rows("transactions", "sendOperationTime", t -> inHospital(t, p) && s(t, "bottleName").contains(key));
        return ok(page(rows, this::transactionRow, l(p, "pageNumb"), l(p, "pageSize")));
    }

    private JsonObject transactionRow(JsonObject t) {
        JsonObject o = pick(t, "ptsTransactionId", "bottleName", "fromStationName", "arrivalStationName", "transactionStatus",
                "sendOperatorName", "arrivalTime", "dispatchTime");
        StringBuilder sb = new StringBuilder();
        for (JsonObject m : list(t, "materiels")) {
            sb.append(sb.length() > 0 ? "、" : "").append(s(m, "materielName")).append(s(m, "materialNumber"));
        }
        o.addProperty("materiel", sb.toString());
        return o;
    }

    private JsonObject transactionDetail(JsonObject p) {
        JsonObject t = find("transactions", "ptsTransactionId", l(p, "transactionId"));
        if (t == null) {
            return fail("传输记录不存在");
        }
        JsonObject o = copy(t);
        o.addProperty("ptsTransactionId", s(t, "ptsTransactionId"));
        return ok(o);
    }

    // ---- work orders ----

    private JsonObject workOrders(JsonObject p) {
        String status = s(p, "orderStatus");
        List<JsonObject> rows = rows("workOrders", "workOrderId",
                w -> inHospital(w, p) && (status.isEmpty() || status.equals(s(w, "orderStatus"))));
        return ok(page(rows, this::workOrderRow, l(p, "pageNumb"), l(p, "pageSize")));
    }

    private JsonObject workOrderRow(JsonObject w) {
        JsonObject o = pick(w, "projectName", "occurrenceTime", "orderStatus", "workOrderId");
        JsonObject d = find("devices", "deviceId", l(w, "deviceId"));
        o.addProperty("deviceName", d == null ? "" : s(d, "deviceName"));
        o.addProperty("deviceNo", d == null ? "" : s(d, "deviceNo"));
        o.addProperty("executorRealname", realname(l(w, "executorId")));
        return o;
    }

    private JsonObject workOrderDetail(JsonObject p) {
        JsonObject w = find("workOrders", "workOrderId", l(p, "workOrderId"));
        if (w == null) {
            return fail("工单不存在");
        }
        JsonObject o = workOrderRow(w);
        for (String k : new String[]{"deviceParts", "visibility", "alertContent", "faultsPhenomenon", "incidence", "recoveryTime", "pictureUrls", "playerIds"}) {
            o.add(k, w.get(k));
        }
        long approver = l(w, "approverId");
        o.addProperty("approverRealname", realname(approver));
        o.addProperty("acceptorRealname", realname(approver));
        List<String> players = new ArrayList<>();
        for (JsonElement id : w.getAsJsonArray("playerIds")) {
            players.add(realname(id.getAsLong()));
        }
        o.addProperty("playerRealnames", String.join("、", players));
        JsonArray steps = steps(w);
        JsonArray approves = new JsonArray();
        for (JsonObject st : list(steps)) {
            if ("审批人".equals(s(st, "deaOrAcRole"))) {
                JsonObject a = pick(st, "procStatus", "pictureUrl");
                a.addProperty("approveRealname", s(st, "deaOrAcRealname"));
                a.addProperty("approveContent", s(st, "deaOrAcContent"));
                a.addProperty("approveTime", s(st, "deaOrAcTime"));
                approves.add(a);
            }
        }
        o.add("orderApproves", approves);
        o.add("orderDeaOrAcs", steps);
        o.addProperty("affectHours", affectHours(s(w, "occurrenceTime"), s(w, "recoveryTime")));
        o.add("approverIds", ids(approver));
        o.add("executorRealIds", ids(l(w, "executorId")));
        o.add("acceptorIds", ids(approver));
        return ok(o);
    }

    private JsonArray steps(JsonObject w) {
        JsonArray out = new JsonArray();
        for (JsonObject st : list(w, "orderDeaOrAcs")) {
            JsonObject o = copy(st);
            o.addProperty("workOrderId", l(w, "workOrderId"));
            o.add("pictureUrls", st.get("pictureUrl"));
            out.add(o);
        }
        return out;
    }

    private JsonObject createWorkOrder(JsonObject p, JsonObject me) {
        if (me == null) {
            return fail("请先登录");
        }
        JsonObject device = find("devices", "deviceId", l(p, "deviceId"));
        if (s(p, "projectName").isEmpty()) {
            return fail("项目名不可为空");
        } else if (device == null) {
            return fail("请选择故障设备");
        } else if (realname(l(p, "approverId")).isEmpty()) {
            return fail("请选择审批人");
        }
        JsonObject fault = find("faults", "faultId", l(p, "faultId"));
        if (fault != null && !"待维修".equals(s(fault, "faultStatus"))) {
            return fail("该故障已有工单");
        }
        JsonObject w = new JsonObject();
        long id = nextId("workOrders", "workOrderId");
        w.addProperty("workOrderId", id);
        w.addProperty("hospitalId", p.has("hospitalId") ? l(p, "hospitalId") : l(device, "hospitalId"));
        w.addProperty("faultId", fault == null ? 0 : l(fault, "faultId"));
        w.addProperty("systemId", l(p, "systemId"));
        w.addProperty("deviceId", l(device, "deviceId"));
        for (String k : new String[]{"projectName", "alertContent", "faultsPhenomenon", "incidence", "visibility", "ifRepairPart"}) {
            w.addProperty(k, s(p, k));
        }
        w.addProperty("occurrenceTime", orderTime(s(p, "occurrenceTime")));
        w.addProperty("recoveryTime", "");
        w.add("pictureUrls", array(p, "pictureUrl"));
        w.addProperty("approverId", l(p, "approverId"));
        w.addProperty("executorId", l(me, "userId"));
        w.add("playerIds", array(p, "playerIds"));
        JsonArray parts = new JsonArray();
        for (JsonObject part : list(array(p, "deviceParts"))) {
            parts.add(pick(part, "devicePartName", "devicePartNum"));
        }
        w.add("deviceParts", parts);
        w.addProperty("orderStatus", "待审批");
        w.add("orderDeaOrAcs", new JsonArray());
        state.getAsJsonArray("workOrders").add(w);
        if (fault != null) {
            fault.addProperty("faultStatus", "维修中");
            fault.addProperty("workOrderId", id);
        }
        return ok(workOrderRow(w));
    }

    private JsonObject approval(JsonObject p, JsonObject me) {
        JsonObject w = step(p, me, "待审批");
        if (w == null || w.has("success")) {
            return w;
        }
        if (l(w, "approverId") != l(me, "userId")) {
            return fail("您不是该工单的审批人");
        }
        boolean pass = "已通过".equals(s(p, "procStatus"));
        w.addProperty("orderStatus", pass ? "进行中" : "已驳回");
        if (!pass) {
            setFault(w, "待维修");
        }
        return record(w, p, me, "审批人", pass ? "已通过" : "未通过");
    }

    private JsonObject handling(JsonObject p, JsonObject me) {
        JsonObject w = step(p, me, "进行中");
        if (w == null || w.has("success")) {
            return w;
        }
        if (l(w, "executorId") != l(me, "userId") && !w.getAsJsonArray("playerIds").contains(me.get("userId"))) {
            return fail("您不是该工单的处理人");
        }
        if (s(p, "content").isEmpty()) {
            return fail("处理内容不能为空");
        }
        w.addProperty("orderStatus", "待验收");
        return record(w, p, me, "处理人", "已通过");
    }

    private JsonObject acceptance(JsonObject p, JsonObject me) {
        JsonObject w = step(p, me, "待验收");
        if (w == null || w.has("success")) {
            return w;
        }
        if (l(w, "approverId") != l(me, "userId")) {
            return fail("您不是该工单的验收人");
        }
        boolean pass = "已通过".equals(s(p, "procStatus"));
        w.addProperty("orderStatus", pass ? "已完成" : "进行中");
        if (pass) {
            w.addProperty("recoveryTime", new SimpleDateFormat("yy/MM/dd HH:mm").format(new Date()));
            setFault(w, "已修复");
        }
        return record(w, p, me, "验收人", pass ? "已通过" : "未通过");
    }

    /** The order named by workOrderId if it is in the wanted state, else a failure reply. */
    private JsonObject step(JsonObject p, JsonObject me, String wanted) {
        if (me == null) {
            return fail("请先登录");
        }
        JsonObject w = find("workOrders", "workOrderId", l(p, "workOrderId"));
        if (w == null) {
            return fail("工单不存在");
        }
        return wanted.equals(s(w, "orderStatus")) ? w : fail("工单当前状态为" + s(w, "orderStatus"));
    }

    private JsonObject record(JsonObject w, JsonObject p, JsonObject me, String role, String procStatus) {
        JsonObject st = new JsonObject();
        st.addProperty("deaOrAcRealname", s(me, "realname"));
        st.addProperty("deaOrAcContent", s(p, "content"));
        st.addProperty("deaOrAcTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        st.addProperty("deaOrAcRole", role);
        st.addProperty("procStatus", procStatus);
        st.add("pictureUrl", array(p, "pictureUrls"));
        w.getAsJsonArray("orderDeaOrAcs").add(st);
        return ok(workOrderRow(w));
    }

    private void setFault(JsonObject w, String status) {
        JsonObject fault = find("faults", "faultId", l(w, "faultId"));
        if (fault != null) {
            fault.addProperty("faultStatus", status);
        }
    }

    // ---- maintenance plans ----

    private JsonObject plans(JsonObject p) {
        String from = s(p, "maintenanceStartTime");
        String to = s(p, "maintenanceEndTime");
        List<JsonObject> rows = rows("plans", "maintenanceTime", m -> inHospital(m, p)
                && (from.isEmpty() || s(m, "maintenanceTime").compareTo(from) >= 0)
                && (to.isEmpty() || s(m, "maintenanceTime").compareTo(to) <= 0));
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) { // earliest date first
            out.add(planRow(rows.get(i)));
        }
        return ok(out);
    }

    private JsonObject newestPlans(JsonObject p) {
        List<JsonObject> rows = rows("plans", "maintenanceId", m -> inHospital(m, p));
        return ok(page(rows, this::planRow, l(p, "pageNumb"), l(p, "pageSize")));
    }

    private JsonObject planRow(JsonObject m) {
        JsonObject o = pick(m, "maintenanceId", "maintenanceTime", "maintenanceName", "maintenanceCycle");
        o.addProperty("maintenanceContent", s(m, "content"));
        o.addProperty("chargeRealname", realname(l(m, "chargeUserId")));
        return o;
    }

    private JsonObject planDetail(JsonObject p) {
        JsonObject m = find("plans", "maintenanceId", l(p, "maintenanceId"));
        if (m == null) {
            return fail("计划不存在");
        }
        JsonObject o = pick(m, "maintenanceId", "maintenanceName", "content", "maintenanceTime", "maintenanceTimes", "maintenanceCycle", "maintenanceRemindTime");
        JsonObject d = find("devices", "deviceId", l(m, "deviceId"));
        o.addProperty("deviceLocationName", d == null ? "" : s(d, "deviceLocation"));
        o.addProperty("deviceName", d == null ? "" : s(d, "deviceName"));
        o.addProperty("deviceNo", d == null ? "" : s(d, "deviceNo"));
        o.addProperty("creatorRealname", realname(l(m, "creatorId")));
        String charge = realname(l(m, "chargeUserId"));
        if (!charge.isEmpty()) {
            o.addProperty("chargeRealname", charge);
        }
        JsonObject h = find("hospitals", "hospitalId", l(m, "hospitalId"));
        o.addProperty("hospitalName", h == null ? "" : s(h, "hospitalName"));
        return ok(o);
    }

    private JsonObject createPlan(JsonObject p, JsonObject me) {
        if (me == null) {
            return fail("请先登录");
        }
        String time = s(p, "maintenanceTime");
        if (s(p, "maintenanceName").isEmpty()) {
            return fail("计划名不可为空");
        } else if (realname(l(p, "chargeUserId")).isEmpty()) {
            return fail("负责人不能为空");
        } else if (!time.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail("请选择计划时间");
        }
        JsonObject m = new JsonObject();
        m.addProperty("maintenanceId", nextId("plans", "maintenanceId"));
        m.addProperty("hospitalId", p.has("hospitalId") ? l(p, "hospitalId") : l(me, "hospitalId"));
        m.addProperty("deviceId", l(p, "deviceId"));
        for (String k : new String[]{"maintenanceName", "content", "maintenanceCycle", "maintenanceTime", "maintenanceRemindTime"}) {
            m.addProperty(k, s(p, k));
        }
        m.addProperty("chargeUserId", l(p, "chargeUserId"));
        m.addProperty("creatorId", l(me, "userId"));
        m.addProperty("maintenanceTimes", l(p, "maintenanceTimes"));
        state.getAsJsonArray("plans").add(m);
        return ok(planRow(m));
    }

    // ---- search ----

    private JsonObject search(JsonObject p) {
        String key = s(p, "keywords");
        long type = l(p, "searchType");
        List<JsonObject> found = new ArrayList<>();
        if (type == 0 || type == 1) {
            for (JsonObject f : rows("faults", "alertTime", f -> inHospital(f, p))) {
                JsonObject row = faultRow(f);
                if (matches(key, row, "faultType", "faultContent", "deviceName", "deviceLocation")) {
                    found.add(searchRow(1, row));
                }
            }
        }
        if (type == 0 || type == 2) {
            for (JsonObject w : rows("workOrders", "workOrderId", w -> inHospital(w, p))) {
                JsonObject row = workOrderRow(w);
                if (matches(key, row, "projectName", "deviceName", "executorRealname", "orderStatus")) {
                    found.add(searchRow(2, row));
                }
            }
        }
        if (type == 0 || type == 3) {
            for (JsonObject t : rows("transactions", "sendOperationTime", t -> inHospital(t, p))) {
                JsonObject row = transactionRow(t);
                if (matches(key, row, "bottleName", "fromStationName", "arrivalStationName", "sendOperatorName")) {
                    found.add(searchRow(3, row));
                }
            }
        }
        return ok(page(found, r -> r, l(p, "page"), l(p, "size")).get("content"));
    }

    private static boolean matches(String key, JsonObject row, String... keys) {
        for (String k : keys) {
            if (s(row, k).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject searchRow(int type, JsonObject content) {
        content.addProperty("searchType", String.valueOf(type));
        JsonObject o = new JsonObject();
        o.addProperty("searchType", type);
        o.add("content", content);
        return o;
    }

    // ---- upload ----

    private JsonObject upload(HttpExchange ex, String type, byte[] body) {
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.UTF_8), 0);
        if (!type.startsWith("multipart/") || eol < 0) {
            return fail("缺少文件");
        }
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (start < body.length) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int end = indexOf(body, delimiter, start);
            if (headEnd < 0 || end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                String ext = group(head, "filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\"");
                String name = "img" + (files.size() + 1) + "_" + Long.toHexString(random.nextLong() & 0xffffffL) + (ext.isEmpty() ? ".jpg" : ext);
                byte[] bytes = new byte[end - headEnd - 4];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                files.put(name, bytes);
                String partType = group(head, "(?i)content-type:\\s*([^\\r\\n]+)").trim();
                fileTypes.put(name, partType.isEmpty() ? "image/jpeg" : partType);
                URI uri = ex.getRequestURI();
                String host = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
                return ok(new JsonPrimitive("http://" + host + "/file/" + name));
            }
            start = end + delimiter.length + 2;
        }
        return fail("缺少文件");
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() && m.group(1) != null ? m.group(1) : "";
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    /** Rows of a state array that pass the filter, newest first by the given field. */
    private List<JsonObject> rows(String array, String sortKey, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(state, array)) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        Comparator<JsonObject> c = "workOrderId".equals(sortKey) || "maintenanceId".equals(sortKey)
                ? Comparator.comparingLong(o -> l(o, sortKey)) : Comparator.comparing(o -> s(o, sortKey));
        out.sort(c.reversed());
        return out;
    }

    /** {content: the rows of page pageNumb (from 1) of size pageSize, total}. */
    private static JsonObject page(List<JsonObject> rows, Function<JsonObject, JsonObject> map, long pageNumb, long pageSize) {
        long size = pageSize <= 0 ? 10 : pageSize;
        long from = (Math.max(pageNumb, 1) - 1) * size;
        JsonArray content = new JsonArray();
        for (long i = from; i < rows.size() && i < from + size; i++) {
            content.add(map.apply(rows.get((int) i)));
        }
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("total", rows.size());
        return o;
    }

    private static boolean inHospital(JsonObject o, JsonObject p) {
        return s(p, "hospitalId").isEmpty() || l(o, "hospitalId") == l(p, "hospitalId");
    }

    private JsonObject find(String array, String key, Object value) {
        for (JsonObject o : list(state, array)) {
            if (!s(o, key).isEmpty() && (value instanceof Long ? l(o, key) == (Long) value : s(o, key).equals(value))) {
                return o;
            }
        }
        return null;
    }

    private String realname(long userId) {
        JsonObject o = find("users", "userId", userId);
        if (o == null) {
            o = find("personnel", "userId", userId);
        }
        return o == null ? "" : s(o, "realname");
    }

    private long nextId(String array, String key) {
        long max = 0;
        for (JsonObject o : list(state, array)) {
            max = Math.max(max, l(o, key));
        }
        return max + 1;
    }

    private static JsonArray ids(long id) {
        JsonArray a = new JsonArray();
        if (id != 0) {
            a.add(id);
        }
        return a;
    }

    private static Object parse(String token) {
        try {
            return Long.parseLong(token.trim());
        } catch (NumberFormatException e) {
            return token;
        }
    }

    /** Work-order times are kept as yy/MM/dd HH:mm, the form WorkorderDetailActivity parses. */
    private static String orderTime(String in) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yy/MM/dd HH:mm"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f);
                sdf.setLenient(false);
                return new SimpleDateFormat("yy/MM/dd HH:mm").format(sdf.parse(in));
            } catch (ParseException ignored) {
            }
        }
        return new SimpleDateFormat("yy/MM/dd HH:mm").format(new Date());
    }

    private static String affectHours(String from, String to) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
            long minutes = (sdf.parse(to).getTime() - sdf.parse(from).getTime()) / 60000;
            return String.format("%.1f", minutes / 60.0);
        } catch (ParseException e) {
            return "";
        }
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = from.get(k);
            o.add(k, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    private static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    private static JsonArray copy(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(o -> a.add(o.deepCopy()));
        return a;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? list(e.getAsJsonArray()) : new ArrayList<>();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static long l(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key).replaceAll("\\.0+$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
