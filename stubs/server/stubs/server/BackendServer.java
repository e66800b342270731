/*
 * Every request goes through the one synchronized handle method, which reads the whole body,
 * routes push posts, image GETs and API names, and writes each endpoint's JsonObject back as JSON.
 * Because handle, getPushes and getReportIssues all lock the same server object, requests run one
 * at a time, so the store, the image map and the kept lists need no further locking. Endpoint
 * answers share the envelope success, message and optional data. Refused calls such as a wrong
 * password or an unknown user still come back as HTTP 200 with success false. Only unknown paths,
 * missing images, wrong methods, bad push bodies and thrown exceptions get a 4xx or 5xx status.
 * Changes live only in memory and nothing is written back to the seed file, so every start begins
 * from the seed again.
 */
package stubs.server;

/*
 * Stand-in for the app's REST backend (the API that retro.ApiInterface names), which cannot be had.
 * A small HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 only. It keeps an
 * in-memory store, loaded at start from the seed file backend-seed.json (class path, beside this
 * folder), and answers every call from that store, so writes show in later reads.
 *
 * Serves, under /tuff/User_api/ (see baseUrl()):
 *  - every ApiInterface endpoint, form-urlencoded POST with the field names ApiInterface uses, GET for
 *    Get_category_and_city, get_doctor_list and get_all_doctor_articles; answers are the JSON that the
 *    app's own parsing code reads (each handler names its caller);
 *  - Change_image: multipart/form-data upload (file + userid + oldImage), stored and served back;
 *  - images/<name>: small generated placeholder PNGs for the seed's images, and the uploaded images;
 * and /fcm/send: accepts the push posts (JSON) and keeps them, see getPushes().
 *
 * Run alone: java -cp <classes>:<gson.jar>:stubs/server stubs.server.BackendServer [port]
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    private static final String API = "/tuff/User_api/";
    private static final Set<String> GET_ENDPOINTS = Set.of("Get_category_and_city", "get_doctor_list", "get_all_doctor_articles");

    /** The keys of one My_profile "personal_details" entry (Fragment1, EditProfileActivity, PatientProfile). */
    private static final String[] PROFILE_KEYS = {"user_serial_no", "user_id", "user_img", "user_username", "user_email",
            "user_password", "user_phone", "user_gender", "user_dob", "user_blood_group", "user_timezone", "user_extra_phone",
            "user_language", "user_addrs_houseNo", "user_addrs_colonyLocality", "user_addrs_city", "user_addrs_state",
            "user_addrs_country", "user_addrs_pincode", "user_date_created", "user_status", "user_height", "user_weight"};
    /** The keys of one medical-info entry (Fragment1, Fragment2, EditProfileActivity). */
    private static final String[] MEDICAL_KEYS = {"user_mi_id", "user_mi_user_id", "user_mi_smoking_habit",
            "user_mi_alcohol_consumption", "user_mi_activty_lvl", "user_mi_food_preferences", "user_mi_occupation",
            "user_mi_allergies", "user_mi_current_medication", "user_mi_past_medication", "user_mi_chronic_disease",
            "user_mi_injuries", "user_mi_surgeries"};
    /** Update_user_profile: form field -> stored key, personal part then medical part. */
    private static final String[][] UPDATE_PERSONAL = {{"name", "user_username"}, {"gender", "user_gender"}, {"dob", "user_dob"},
            {"bloodGroup", "user_blood_group"}, {"timezone", "user_timezone"}, {"houseNo", "user_addrs_houseNo"},
            {"colonyLocality", "user_addrs_colonyLocality"}, {"city", "user_addrs_city"}, {"state", "user_addrs_state"},
            {"country", "user_addrs_country"}, {"pincode", "user_addrs_pincode"}, {"extraPhone", "user_extra_phone"},
            {"language", "user_language"}, {"height", "user_height"}, {"weight", "user_weight"}};
    private static final String[][] UPDATE_MEDICAL = {{"smokingHabit", "user_mi_smoking_habit"},
            {"alcoholConsumption", "user_mi_alcohol_consumption"}, {"activtyLvl", "user_mi_activty_lvl"},
            {"foodPreferences", "user_mi_food_preferences"}, {"occupation", "user_mi_occupation"}, {"injuries", "user_mi_injuries"},
            {"allergies", "user_mi_allergies"}, {"currentMedication", "user_mi_current_medication"},
            {"pastMedication", "user_mi_past_medication"}, {"chronicDisease", "user_mi_chronic_disease"}, {"surgeries", "user_mi_surgeries"}};

    private final HttpServer http;
    private final JsonObject store;
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> pushes = new ArrayList<>();
    private final List<Map<String, String>> reportIssues = new ArrayList<>();
    private int uploads;
    private boolean verbose;

    private BackendServer(int port) throws IOException {
        store = loadSeed();
        for (String coll : new String[]{"doctors", "articles", "users"}) {
            for (JsonElement e : arr(coll)) placeholder(s(e.getAsJsonObject(), "image"));
        }
        for (JsonElement e : arr("reports")) placeholder(s(e.getAsJsonObject(), "report_file"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with a fresh store from the seed; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL, for the system property healershand.api.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The push URL, for the system property healershand.fcm.url. */
    public String fcmUrl() {
        return "http://127.0.0.1:" + port() + "/fcm/send";
    }

    public void stop() {
        http.stop(0);
    }

    /** The bodies of the posts received at /fcm/send, in order. */
    public synchronized List<String> getPushes() {
        return new ArrayList<>(pushes);
    }

    /** The issues stored by insertReportIssues: maps with userid, title, desc, date. */
    public synchronized List<Map<String, String>> getReportIssues() {
        return new ArrayList<>(reportIssues);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("Backend stand-in at " + server.baseUrl() + "  (push: " + server.fcmUrl() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (verbose) System.out.println(method + " " + path);
            if (path.equals("/fcm/send") && method.equals("POST")) {
                JsonObject answer = fcm(new String(body, StandardCharsets.UTF_8));
                sendJson(ex, answer == null ? 400 : 200, answer == null ? fail("Invalid JSON") : answer);
            } else if (path.startsWith(API + "images/") && method.equals("GET")) {
                String name = path.substring((API + "images/").length());
                byte[] img = images.get(name);
                if (img == null) sendJson(ex, 404, fail("Image not found"));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", img);
            } else if (path.startsWith(API)) {
                String name = path.substring(API.length());
                boolean wantGet = GET_ENDPOINTS.contains(name);
                if (!method.equals(wantGet ? "GET" : "POST")) {
                    sendJson(ex, 405, fail("Method not allowed"));
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                JsonObject answer = name.equals("Change_image")
                        ? changeImage(multipart(body, type == null ? "" : type))
                        : answer(name, form(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8)));
                if (answer == null) sendJson(ex, 404, fail("Unknown endpoint " + name));
                else sendJson(ex, 200, answer);
            } else {
                sendJson(ex, 404, fail("Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String name, Map<String, String> f) {
        switch (name) {
            case "Login_check_user": return login(f);
            case "User_Register_Insert": return register(f);
            case "My_profile": return myProfile(f);
            case "User_medical_info": return medicalInfo(f);
            case "Update_user_profile": return updateUser(f);
            case "Change_email": return changeEmail(f);
            case "Change_mobile": return changeMobile(f);
            case "Change_password": return changePassword(f);
            case "insertReportIssues": return reportIssue(f);
            case "get_doctor_list": return doctorList();
            case "get_single_doctor_info": return doctorInfo(f);
            case "get_all_doctor_articles": return articleList();
            case "get_article_details": return articleDetail(f);
            case "Get_category_and_city": return categoryAndCity();
            case "Get_appointments": return appointments(f);
            case "Add_new_appointment": return addAppointment(f);
            case "Get_appointment_details": return appointmentDetail(f);
            case "get_visited_doc_list": return visitedDoctors(f);
            case "get_report": return report(f);
            case "add_free_consultant_question": return addQuestion(f);
            case "get_user_free_consultant_question": return questions(f);
            case "get_user_free_Consultant_comments": return comments(f);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts and profile

    /** LoginActivity: success, message, data{userid, username, userimg, useremail, userphone}. The
     *  "userid" field carries the mobile number the user typed. */
    private JsonObject login(Map<String, String> f) {
        if (blank(f, "userid") || blank(f, "password")) return fail("Empty Fields");
        JsonObject u = find("users", "user_phone", f.get("userid"));
        if (u == null) return fail("User not registered");
        if (!s(u, "user_password").equals(f.get("password"))) return fail("Invalid password");
        JsonObject d = new JsonObject();
        d.addProperty("userid", s(u, "user_id"));
        d.addProperty("username", s(u, "user_username"));
        d.addProperty("userimg", img(s(u, "image")));
        d.addProperty("useremail", s(u, "user_email"));
        d.addProperty("userphone", s(u, "user_phone"));
        return ok("Login successful", d);
    }

    /** RegisterActivity: success, message, data[0].userid. */
    private JsonObject register(Map<String, String> f) {
        if (blank(f, "name") || blank(f, "mobile") || blank(f, "password")) return fail("Empty Fields");
        if (find("users", "user_phone", f.get("mobile")) != null) return fail("Mobile number already registered");
        JsonObject u = new JsonObject();
        for (String k : PROFILE_KEYS) u.addProperty(k, "");
        String id = nextId("users", "user_id");
        u.addProperty("user_serial_no", id);
        u.addProperty("user_id", id);
        u.addProperty("image", "");
        u.addProperty("user_username", f.get("name"));
        u.addProperty("user_phone", f.get("mobile"));
        u.addProperty("user_password", f.get("password"));
        u.addProperty("user_date_created", now());
        u.addProperty("user_status", "1");
        arr("users").add(u);
        JsonObject row = new JsonObject();
        row.addProperty("userid", id);
        row.addProperty("username", f.get("name"));
        row.addProperty("userphone", f.get("mobile"));
        JsonArray data = new JsonArray();
        data.add(row);
        return ok("Registered successfully", data);
    }

    /** Fragment1, EditProfileActivity, PatientProfile: data{personal_details:[{PROFILE_KEYS}],
     *  medical_info:[{MEDICAL_KEYS}] (empty until the profile is first saved)}. */
    private JsonObject myProfile(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        JsonObject person = pick(u, PROFILE_KEYS);
        person.addProperty("user_img", img(s(u, "image")));
        JsonObject d = new JsonObject();
        JsonArray personal = new JsonArray();
        personal.add(person);
        d.add("personal_details", personal);
        JsonArray medical = new JsonArray();
        if (u.has("medical")) medical.add(pick(u.getAsJsonObject("medical"), MEDICAL_KEYS));
        d.add("medical_info", medical);
        return ok("Profile found", d);
    }

    /** Fragment2: data[{MEDICAL_KEYS}]. */
    private JsonObject medicalInfo(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (!u.has("medical")) return fail("Medical info not found");
        JsonArray data = new JsonArray();
        data.add(pick(u.getAsJsonObject("medical"), MEDICAL_KEYS));
        return ok("Medical info found", data);
    }

    /** EditProfileActivity.hitUpdateUser: success, message ("Empty Fields" when the name is empty),
     *  data (a string). Fields left out of the request keep their value. */
    private JsonObject updateUser(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (blank(f, "name")) return fail("Empty Fields");
        for (String[] p : UPDATE_PERSONAL) if (f.containsKey(p[0])) u.addProperty(p[1], f.get(p[0]));
        for (String[] p : UPDATE_MEDICAL) {
            if (!f.containsKey(p[0])) continue;
            if (!u.has("medical")) {
                JsonObject m = new JsonObject();
                for (String k : MEDICAL_KEYS) m.addProperty(k, "");
                m.addProperty("user_mi_id", s(u, "user_id"));
                m.addProperty("user_mi_user_id", s(u, "user_id"));
                u.add("medical", m);
            }
            u.getAsJsonObject("medical").addProperty(p[1], f.get(p[0]));
        }
        return ok("Profile updated successfully", s(u, "user_id"));
    }

    /** EditProfileActivity.emailHitApi: success, message, data (a string). */
    private JsonObject changeEmail(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (blank(f, "email")) return fail("Empty Fields");
        JsonObject other = find("users", "user_email", f.get("email"));
        if (other != null && other != u) return fail("Email already registered");
        u.addProperty("user_email", f.get("email"));
        return ok("Email changed successfully", f.get("email"));
    }

    /** EditProfileActivity.numberHitApi: success, message, data (a string). */
    private JsonObject changeMobile(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (blank(f, "mobile")) return fail("Empty Fields");
        JsonObject other = find("users", "user_phone", f.get("mobile"));
        if (other != null && other != u) return fail("Mobile number already registered");
        u.addProperty("user_phone", f.get("mobile"));
        return ok("Mobile number changed successfully", f.get("mobile"));
    }

    /** fragment.ChangePassword: success, message. */
    private JsonObject changePassword(Map<String, String> f) {
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (blank(f, "oldPassword") || blank(f, "newPassword")) return fail("Empty Fields");
        if (!s(u, "user_password").equals(f.get("oldPassword"))) return fail("Old password is incorrect");
        u.addProperty("user_password", f.get("newPassword"));
        return ok("Password changed successfully", null);
    }

    /** EditProfileActivity.UploadData (multipart via HitWebService): success, message. */
    private JsonObject changeImage(List<Part> parts) {
        Map<String, String> f = new HashMap<>();
        Part file = null;
        for (Part p : parts) {
            if (p.filename != null && file == null) file = p;
            else if (p.filename == null) f.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        JsonObject u = find("users", "user_id", f.get("userid"));
        if (u == null) return fail("User not found");
        if (file == null || file.data.length == 0) return fail("No image received");
        String lower = file.filename.toLowerCase();
        String ext = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? ".jpg" : ".png";
        String name = "user" + s(u, "user_id") + "_" + (++uploads) + ext;
        images.put(name, file.data);
        u.addProperty("image", name);
        return ok("Profile image updated successfully", img(name));
    }

    /** ReportIssueActivity: success, message. The issue is kept, see getReportIssues(). */
    private JsonObject reportIssue(Map<String, String> f) {
        if (find("users", "user_id", f.get("userid")) == null) return fail("User not found");
        if (blank(f, "title") || blank(f, "desc")) return fail("Empty Fields");
        Map<String, String> issue = new LinkedHashMap<>();
        issue.put("userid", f.get("userid"));
        issue.put("title", f.get("title"));
        issue.put("desc", f.get("desc"));
        issue.put("date", now());
        reportIssues.add(issue);
        return ok("Issue reported successfully", null);
    }

    // ---------------------------------------------------------------- doctors and articles

    /** AppointmentFrag: data{all_doctors:[{doctor_id, doctor_image, doctor_title, doctor_name,
     *  doctor_speciality, doctor_city, doctor_exp, doctor_mobile, doctor_fees}]}. */
    private JsonObject doctorList() {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr("doctors")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject row = pick(d, "doctor_id", "doctor_title", "doctor_name", "doctor_speciality", "doctor_city",
                    "doctor_mobile", "doctor_fees");
            row.addProperty("doctor_image", img(s(d, "image")));
            row.addProperty("doctor_exp", s(d, "doctor_year_exp"));
            all.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("all_doctors", all);
        return ok("Doctors found", data);
    }

    /** DrProfileActivity: data{doctor_info:{doctor_id, doctor_img, doctor_title, doctor_name, doctor_gender,
     *  doctor_Speciality, doctor_city, doctor_year_exp, doctor_about_me, doctor_email, doctor_mobile,
     *  qualification[{degree, college_name, passing_year}], specialization["..."], awards[{award_name,
     *  award_year}], clinics[{clinic_id, clinic_name, clinic_locality, clinic_city, start_time, end_time}]}}. */
    private JsonObject doctorInfo(Map<String, String> f) {
        JsonObject d = find("doctors", "doctor_id", f.get("doctorid"));
        if (d == null) return fail("Doctor not found");
        JsonObject info = pick(d, "doctor_id", "doctor_title", "doctor_name", "doctor_gender", "doctor_city",
                "doctor_year_exp", "doctor_about_me", "doctor_email", "doctor_mobile", "doctor_fees");
        info.addProperty("doctor_img", img(s(d, "image")));
        info.addProperty("doctor_Speciality", s(d, "doctor_speciality"));
        info.add("qualification", d.getAsJsonArray("qualification").deepCopy());
        info.add("specialization", d.getAsJsonArray("specialization").deepCopy());
        info.add("awards", d.getAsJsonArray("awards").deepCopy());
        JsonArray clinics = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("clinics")) {
            clinics.add(pick(c.getAsJsonObject(), "clinic_id", "clinic_name", "clinic_locality", "clinic_city", "start_time", "end_time"));
        }
        info.add("clinics", clinics);
        JsonObject data = new JsonObject();
        data.add("doctor_info", info);
        return ok("Doctor found", data);
    }

    /** FeedFrag: data{all_articles:[{article_id, doctor_id, article_title, article_desc (HTML),
     *  article_date_created, article_image, article_likes, article_doc_name, article_doc_speciality}]}. */
    private JsonObject articleList() {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr("articles")) all.add(article(e.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("all_articles", all);
        return ok("Articles found", data);
    }

    /** ReadArticlesActivity: data{single_articles:[{article_id, article_title, article_desc,
     *  article_date_created, article_image, article_likes, article_doc_title, article_doc_name,
     *  article_doc_img, article_doc_speciality}]}. */
    private JsonObject articleDetail(Map<String, String> f) {
        JsonObject a = find("articles", "article_id", f.get("article_id"));
        if (a == null || !s(a, "doctor_id").equals(f.get("doctor_id"))) return fail("Article not found");
        JsonArray single = new JsonArray();
        single.add(article(a));
        JsonObject data = new JsonObject();
        data.add("single_articles", single);
        return ok("Article found", data);
    }

    private JsonObject article(JsonObject a) {
        JsonObject row = pick(a, "article_id", "doctor_id", "article_title", "article_desc", "article_date_created", "article_likes");
        row.addProperty("article_image", img(s(a, "image")));
        JsonObject d = find("doctors", "doctor_id", s(a, "doctor_id"));
        row.addProperty("article_doc_title", d == null ? "" : s(d, "doctor_title"));
        row.addProperty("article_doc_name", d == null ? "" : s(d, "doctor_name"));
        row.addProperty("article_doc_img", d == null ? "" : img(s(d, "image")));
        row.addProperty("article_doc_speciality", d == null ? "" : s(d, "doctor_speciality"));
        return row;
    }

    // ---------------------------------------------------------------- appointments and reports

    /** BookDoctorActivity (contract in NOTES): category[{category_id, category_name}], city[{city_id, city_name}]. */
    private JsonObject categoryAndCity() {
        JsonObject o = ok("Categories and cities found", null);
        o.add("category", arr("categories").deepCopy());
        o.add("city", arr("cities").deepCopy());
        return o;
    }

    /** AppointmentListFrag, AppointmentListActivity: data[{user_appointment_name, random_appointment_id_created,
     *  user_appointment_category, user_appointment_location, user_appointment_date, user_appointment_comments,
     *  user_appointment_status ("0" pending, "1" accepted), user_appointment_prefered_time, user_appointment_type}]. */
    private JsonObject appointments(Map<String, String> f) {
        if (find("users", "user_id", f.get("user_id")) == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (JsonElement e : arr("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (!s(a, "user_id").equals(f.get("user_id"))) continue;
            data.add(pick(a, "user_appointment_name", "random_appointment_id_created", "user_appointment_category",
                    "user_appointment_location", "user_appointment_date", "user_appointment_comments",
                    "user_appointment_status", "user_appointment_prefered_time", "user_appointment_type"));
        }
        if (data.size() == 0) return fail("No appointments found");
        return ok("Appointments found", data);
    }

    /** BookDoctorActivity (contract in NOTES): category_id is a category's id, location a city name;
     *  the new appointment is pending (status "0"). */
    private JsonObject addAppointment(Map<String, String> f) {
        if (find("users", "user_id", f.get("user_id")) == null) return fail("User not found");
        for (String k : new String[]{"category_id", "location", "date", "name", "time"}) if (blank(f, k)) return fail("Empty Fields");
        JsonObject cat = find("categories", "category_id", f.get("category_id"));
        if (cat == null) return fail("Category not found");
        int max = 1000;
        for (JsonElement e : arr("appointments")) {
            String id = s(e.getAsJsonObject(), "random_appointment_id_created").replaceAll("\\D", "");
            if (!id.isEmpty()) max = Math.max(max, Integer.parseInt(id));
        }
        JsonObject a = new JsonObject();
        a.addProperty("random_appointment_id_created", "BK" + (max + 1));
        a.addProperty("user_id", f.get("user_id"));
        a.addProperty("user_appointment_name", f.get("name"));
        a.addProperty("user_appointment_category", s(cat, "category_name"));
        a.addProperty("user_appointment_location", f.get("location"));
        a.addProperty("user_appointment_date", f.get("date"));
        a.addProperty("user_appointment_comments", f.getOrDefault("description", ""));
        a.addProperty("user_appointment_status", "0");
        a.addProperty("user_appointment_prefered_time", f.get("time"));
        a.addProperty("user_appointment_type", "1".equals(f.get("home_visit")) ? "Home Visit" : "Clinic Visit");
        a.add("prescriptions", new JsonArray());
        arr("appointments").add(a);
        return ok("Appointment added successfully", null);
    }

    /** AppointmentDetailActivity, PatientDetailsActivity (and AppointmentListFrag, success only):
     *  data{booking_details:{...}, prescription_list:[{..., prescription_procedure:[{name, amount}], ...}]}.
     *  Only accepted bookings (status "1") have details. */
    private JsonObject appointmentDetail(Map<String, String> f) {
        JsonObject a = find("appointments", "random_appointment_id_created", f.get("booking_id"));
        if (a == null || !s(a, "user_id").equals(f.get("user_id"))) return fail("Appointment not found");
        if (!s(a, "user_appointment_status").equals("1")) return fail("Appointment not accepted yet");
        JsonObject d = find("doctors", "doctor_id", s(a, "doctor_id"));
        JsonObject c = clinic(d, s(a, "clinic_id"));
        JsonObject u = find("users", "user_id", s(a, "user_id"));
        JsonObject booking = pick(a, "calendar_event_date", "user_appointment_timeslot");
        copy(c, booking, "clinic_name", "clinic_city", "clinic_locality", "clinic_phone", "clinic_email", "clinic_address",
                "clinic_pincode", "clinic_country");
        copy(d, booking, "doctor_name", "doctor_mobile", "doctor_email");
        JsonArray list = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("prescriptions")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject row = pick(p, "prescription_id", "prescription_desc", "prescription_medicine", "prescription_date",
                    "patient_details", "patient_medical_history", "patient_complaint", "patient_observation", "patient_diagnoses");
            row.addProperty("booking_id", s(a, "random_appointment_id_created"));
            String[][] patient = {{"patient_name", "user_username"}, {"patient_mobile", "user_phone"}, {"patient_email", "user_email"},
                    {"patient_gender", "user_gender"}, {"patient_dob", "user_dob"}, {"patient_blood_group", "user_blood_group"}};
            for (String[] k : patient) row.addProperty(k[0], u == null ? "" : s(u, k[1]));
            row.addProperty("doctor_title", d == null ? "" : s(d, "doctor_title"));
            row.addProperty("doctor_name", d == null ? "" : s(d, "doctor_name"));
            row.addProperty("doctor_category", d == null ? "" : s(d, "doctor_speciality"));
            JsonArray procedures = p.getAsJsonArray("prescription_procedure").deepCopy();
            int total = num(p, "extra_cost") + num(p, "previous_balance");
            for (JsonElement pr : procedures) total += num(pr.getAsJsonObject(), "amount");
            row.add("prescription_procedure", procedures);
            row.addProperty("extra_cost", s(p, "extra_cost"));
            row.addProperty("previous_balance", s(p, "previous_balance"));
            row.addProperty("total_amount", String.valueOf(total));
            row.addProperty("amount_paid", s(p, "amount_paid"));
            row.addProperty("amount_remaining", String.valueOf(total - num(p, "amount_paid")));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("booking_details", booking);
        data.add("prescription_list", list);
        return ok("Appointment found", data);
    }

    /** HomeFrag (contract in NOTES): data[{user_id, report_id, doctor_img, doctor_title, doctor_name,
     *  doctor_speciality, doctor_city, doctor_mobile, doctor_email, clinic_name, clinic_city,
     *  clinic_locality, clinic_start_time, clinic_end_time}]. */
    private JsonObject visitedDoctors(Map<String, String> f) {
        if (find("users", "user_id", f.get("userid")) == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (JsonElement e : arr("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (!s(r, "user_id").equals(f.get("userid"))) continue;
            JsonObject d = find("doctors", "doctor_id", s(r, "doctor_id"));
            JsonObject c = clinic(d, s(r, "clinic_id"));
            JsonObject row = pick(r, "user_id", "report_id");
            row.addProperty("doctor_img", d == null ? "" : img(s(d, "image")));
            copy(d, row, "doctor_title", "doctor_name", "doctor_speciality", "doctor_city", "doctor_mobile", "doctor_email");
            copy(c, row, "clinic_name", "clinic_city", "clinic_locality");
            row.addProperty("clinic_start_time", s(c, "start_time"));
            row.addProperty("clinic_end_time", s(c, "end_time"));
            data.add(row);
        }
        if (data.size() == 0) return fail("No visited doctors found");
        return ok("Visited doctors found", data);
    }

    /** PatientDetailsActivity.hitApi: data{report_fees, report_summary, report_regarding, report_medicine,
     *  report_precaution, report_file, report_date, date_visited, doctor_img, doctor_title, doctor_name,
     *  doctor_mobile, doctor_email, doctor_gender, clinic_address}. */
    private JsonObject report(Map<String, String> f) {
        JsonObject r = find("reports", "report_id", f.get("reportid"));
        if (r == null) return fail("Report not found");
        JsonObject d = find("doctors", "doctor_id", s(r, "doctor_id"));
        JsonObject c = clinic(d, s(r, "clinic_id"));
        JsonObject data = pick(r, "report_fees", "report_summary", "report_regarding", "report_medicine", "report_precaution",
                "report_date", "date_visited");
        data.addProperty("report_file", img(s(r, "report_file")));
        data.addProperty("doctor_img", d == null ? "" : img(s(d, "image")));
        copy(d, data, "doctor_title", "doctor_name", "doctor_mobile", "doctor_email", "doctor_gender");
        data.addProperty("clinic_address", c == null ? ""
                : s(c, "clinic_name") + ", " + s(c, "clinic_address") + ", " + s(c, "clinic_locality") + ", " + s(c, "clinic_city"));
        return ok("Report found", data);
    }

    // ---------------------------------------------------------------- free questions

    /** FreeCounsltantActivity: success, message. */
    private JsonObject addQuestion(Map<String, String> f) {
        if (find("users", "user_id", f.get("user_id")) == null) return fail("User not found");
        if (blank(f, "title") || blank(f, "description")) return fail("Empty Fields");
        JsonObject q = new JsonObject();
        String id = nextId("questions", "free_question_id");
        q.addProperty("free_question_id", id);
        q.addProperty("free_question_user_id", f.get("user_id"));
        q.addProperty("free_question_title", f.get("title"));
        q.addProperty("free_question_desc", f.get("description"));
        q.addProperty("free_question_date_created", now());
        arr("questions").add(q);
        return ok("Question submitted successfully", id);
    }

    private static final String[] QUESTION_KEYS = {"free_question_id", "free_question_title", "free_question_desc",
            "free_question_user_id", "free_question_date_created"};

    /** FreeConsultantListActivity: data[{free_question_id, free_question_title, free_question_desc,
     *  free_question_user_id, free_question_date_created}]. */
    private JsonObject questions(Map<String, String> f) {
        if (find("users", "user_id", f.get("user_id")) == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (JsonElement e : arr("questions")) {
            if (s(e.getAsJsonObject(), "free_question_user_id").equals(f.get("user_id"))) data.add(pick(e.getAsJsonObject(), QUESTION_KEYS));
        }
        if (data.size() == 0) return fail("No questions found");
        return ok("Questions found", data);
    }

    /** FreeCommentActivity (FreeConsultantListActivity reads success only): data{details:[{QUESTION_KEYS}],
     *  comments:[{free_comment_id, free_comment_doc_id, free_comment_val, free_comment_date, doctor_title,
     *  doctor_name}]}; a question without comments answers success false. */
    private JsonObject comments(Map<String, String> f) {
        JsonObject q = find("questions", "free_question_id", f.get("question_id"));
        if (q == null || !s(q, "free_question_user_id").equals(f.get("user_id"))) return fail("Question not found");
        JsonArray comments = new JsonArray();
        for (JsonElement e : arr("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "question_id").equals(s(q, "free_question_id"))) continue;
            JsonObject row = pick(c, "free_comment_id", "free_comment_doc_id", "free_comment_val", "free_comment_date");
            JsonObject d = find("doctors", "doctor_id", s(c, "free_comment_doc_id"));
            copy(d, row, "doctor_title", "doctor_name");
            comments.add(row);
        }
        if (comments.size() == 0) return fail("No comments yet");
        JsonArray details = new JsonArray();
        details.add(pick(q, QUESTION_KEYS));
        JsonObject data = new JsonObject();
        data.add("details", details);
        data.add("comments", comments);
        return ok("Comments found", data);
    }

    // ---------------------------------------------------------------- push

    /** FcmNotificationBuilder.send(): keeps the JSON body, answers as the push service does; null if
     *  the body is not a JSON object. */
    private JsonObject fcm(String body) {
        try {
            if (!JsonParser.parseString(body).isJsonObject()) return null;
        } catch (RuntimeException e) {
            return null;
        }
        // Any JSON object body is kept and answered with one success and no failure, whatever
        // device it addresses. Nothing is delivered anywhere, and the Authorization header is
        // never read. The push service, by contrast, refuses a request that lacks a valid server
        // key.
        pushes.add(body);
        JsonObject o = new JsonObject();
        o.addProperty("multicast_id", pushes.size());
        o.addProperty("success", 1);
        o.addProperty("failure", 0);
        JsonArray results = new JsonArray();
        JsonObject r = new JsonObject();
        r.addProperty("message_id", "0:" + pushes.size());
        results.add(r);
        o.add("results", results);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend-seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/backend-seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private JsonArray arr(String coll) {
        return store.getAsJsonArray(coll);
    }

    private JsonObject find(String coll, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(coll)) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject clinic(JsonObject doctor, String clinicId) {
        if (doctor == null) return null;
        for (JsonElement e : doctor.getAsJsonArray("clinics")) if (clinicId.equals(s(e.getAsJsonObject(), "clinic_id"))) return e.getAsJsonObject();
        return null;
    }

    private String nextId(String coll, String key) {
        int max = 0;
        for (JsonElement e : arr(coll)) max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        return o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        copy(src, o, keys);
        return o;
    }

    private static void copy(JsonObject src, JsonObject dst, String... keys) {
        for (String k : keys) dst.addProperty(k, s(src, k));
    }

    private static boolean blank(Map<String, String> f, String key) {
        return f.get(key) == null || f.get(key).trim().isEmpty();
    }

    private String img(String name) {
        return name.isEmpty() ? "" : baseUrl() + "images/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        if (data instanceof JsonElement) o.add("data", (JsonElement) data);
        else if (data != null) o.addProperty("data", data.toString());
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> form(String query, String body) {
        Map<String, String> f = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    /** Splits a multipart/form-data body into its parts (name, optional filename, bytes). */
    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] first = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            parts.add(new Part(n.find() ? n.group(1) : "", fn.find() ? fn.group(1) : null,
                    Arrays.copyOfRange(body, headEnd + 4, next)));
            pos = next + delim.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** Registers a generated placeholder picture for an image name of the seed. */
    private void placeholder(String name) throws IOException {
        // A seed image name gets a generated 64x64 PNG of one flat colour, tinted from the name's
        // hash, instead of a real picture.
        if (!name.isEmpty()) images.put(name, png(0x606060 | (name.hashCode() & 0x9F9F9F)));
    }

    /** A 64x64 solid-colour PNG (8-bit RGB), written by hand: signature, IHDR, IDAT (zlib), IEND. */
    private static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + size * 3) + 1 + x * 3; // each row starts with filter byte 0
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
