/*
 * Serves an in-memory imitation of the app's backend. The constructor builds a Market from the
 * seed and lays each seed user over a copy of the "new_user" template, keyed by mobile. Each
 * endpoint reads the parameter map, changes the shared users, otps, verified and orders state, and
 * returns a reply with status 1 or 0 and a message. An OTP must be sent and verified before
 * registerUser. The PAN, personal, contact, nominee and bank steps must be saved before
 * registerInvestorWithNse sets nse_active, which checkOrder requires for every purchase and SIP.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's backend (with the exchange, registrar and fund-data services behind it).
 * Each public method that takes the parameter map is the endpoint of the same name; it returns
 * the reply. State lives in memory, loaded from the seed.
 */
public class Api {

    static final List<String> PRIVATE = Arrays.asList("password", "rm", "family", "mandates", "sips", "transactions", "nominees");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu");
    static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("MMMM d, yyyy 00:00:00", Locale.ENGLISH);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    static final int PAGE_SIZE = 10;

    final JsonObject seed;
    final Market market;
    final String smartSaver;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Random random = new Random();
    String base = "";
    long nextFolio = 9100000001L;
    int nextOrder = 1001, nextSip = 601;

    Api(JsonObject seed) {
        this.seed = seed;
        market = new Market(seed);
        smartSaver = seed.get("smart_saver").getAsString();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
            Portfolio.fill(market, u);
            users.put(u.get("mobile").getAsString(), u);
        }
    }

    // ---- helpers ----

    static JsonObject reply(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? 1 : 0);
        o.addProperty("status_msg", ok ? "SUCCESS" : "FAILURE");
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok(String msg) {
        return reply(true, msg);
    }

    static JsonObject fail(String msg) {
        return reply(false, msg);
    }

    static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static Double number(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String rupees(double v) {
        return "Rs " + String.format(Locale.ENGLISH, "%,.2f", v);
    }

    /** The user named by "mobile", or else by "pan". */
    JsonObject findUser(Map<String, String> p) {
        if (!p(p, "mobile").isEmpty()) return users.get(p(p, "mobile"));
        String pan = p(p, "pan");
        if (pan.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (pan.equalsIgnoreCase(Market.str(u, "pan"))) return u;
        }
        return null;
    }

    /** The user as the app's Users pojo reads it: without password, holdings and links. */
    static JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : PRIVATE) o.remove(k);
        return o;
    }

    static JsonObject withUser(JsonObject reply, JsonObject u) {
        reply.add("user", userOut(u));
        return reply;
    }

    static JsonArray list(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    static boolean validPan(String pan) {
        return pan.matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    String newFolio() {
        return String.valueOf(nextFolio++);
    }

    String payUrl(String orderId) {
        return base + "/pay/" + orderId;
    }

    /** Records a purchase; a gateway order waits for its payment and is not allotted. */
    JsonObject addTransaction(JsonObject u, JsonObject s, String folio, String type, double amount, boolean paid) {
        double nav = market.latestNav(s);
        JsonObject t = new JsonObject();
        t.addProperty("scheme", Market.str(s, "name"));
        t.addProperty("folio", folio);
        t.addProperty("date", market.asof.toString());
        t.addProperty("type", type);
        t.addProperty("nav", Market.round(nav, 4));
        t.addProperty("units", paid ? Market.round(amount / nav, 4) : 0);
        t.addProperty("amount", Market.round(amount, 2));
        if (!paid) {
            String id = "ORD" + nextOrder++;
            t.addProperty("status", "Payment Pending");
            t.addProperty("order_id", id);
            orders.put(id, t);
        }
        list(u, "transactions").add(t);
        return t;
    }

    /** Folios of the user that hold units of the scheme. */
    List<String> folios(JsonObject u, String scheme) {
        List<String> folios = new ArrayList<>();
        for (Portfolio.Holding h : Portfolio.replay(u, LocalDate.MAX).values()) {
            if (h.scheme.equalsIgnoreCase(scheme) && h.units > 0.0001) folios.add(h.folio);
        }
        return folios;
    }

    JsonObject mandate(JsonObject u, String id) {
        for (JsonElement e : list(u, "mandates")) {
            if (Market.str(e.getAsJsonObject(), "mandate_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- login, sign-up and password ----

    public JsonObject validateLogin(Map<String, String> p) {
        JsonObject u = users.get(p(p, "mobile"));
        if (u == null) return fail("This mobile number is not registered.");
        if (!Market.str(u, "password").equals(p.get("password"))) return fail("Invalid password.");
        return withUser(ok("Login successful."), u);
    }

    public JsonObject sendAndroidOTP(Map<String, String> p) {
        String mobile = p(p, "mobile");
        if (!mobile.matches("[0-9]{10}")) return fail("Please enter a valid 10 digit mobile number.");
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        verified.remove(mobile);
        System.out.println("OTP for " + mobile + ": " + otp);
        return ok("OTP sent to " + mobile + ".");
    }

    public JsonObject verifyAndroidOTP(Map<String, String> p) {
        String mobile = p(p, "mobile");
        if (!otps.containsKey(mobile)) return fail("Please request an OTP first.");
        if (!otps.get(mobile).equals(p(p, "otp"))) return fail("Invalid OTP.");
        verified.add(mobile);
        return ok("OTP verified.");
    }

    public JsonObject registerUser(Map<String, String> p) {
        String mobile = p(p, "mobile");
        if (users.containsKey(mobile)) return fail("This mobile number is already registered. Please login.");
        if (!verified.contains(mobile)) return fail("Please verify your mobile number with the OTP first.");
        if (p(p, "name").isEmpty() || p(p, "password").isEmpty()) return fail("Name and password are required.");
        JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
        u.addProperty("mobile", mobile);
        u.addProperty("name", p(p, "name"));
        u.addProperty("password", p.get("password"));
        users.put(mobile, u);
        verified.remove(mobile);
        otps.remove(mobile);
        return withUser(ok("Registration successful."), u);
    }

    public JsonObject changePasswordUsingOTP(Map<String, String> p) {
        String mobile = p(p, "mobile");
        JsonObject u = users.get(mobile);
        if (u == null) return fail("This mobile number is not registered.");
        if (!otps.containsKey(mobile) || !otps.get(mobile).equals(p(p, "otp"))) return fail("Invalid OTP.");
        if (p(p, "password").isEmpty()) return fail("Please enter a password.");
        u.addProperty("password", p.get("password"));
        otps.remove(mobile);
        verified.remove(mobile);
        return ok("Your password has been changed. Please login.");
    }

    // ---- investor registration ----

    public JsonObject getUser(Map<String, String> p) {
        JsonObject u = findUser(p);
        return u == null ? fail("User not found.") : withUser(ok("User found."), u);
    }

    public JsonObject verifyPAN(Map<String, String> p) {
        String pan = p(p, "pan").toUpperCase(Locale.ENGLISH);
        if (!validPan(pan)) return fail("Please enter a valid PAN.");
        JsonObject names = seed.getAsJsonObject("pan_names");
        if (!names.has(pan)) return fail("PAN " + pan + " is not found in the KYC records.");
        JsonObject r = ok("PAN verified.");
        r.addProperty("pan", pan);
        r.addProperty("pan_name", names.get(pan).getAsString());
        return r;
    }

    public JsonObject savePanDetails(Map<String, String> p) {
        JsonObject u = users.get(p(p, "mobile"));
        if (u == null) return fail("User not found.");
        String pan = p(p, "pan").toUpperCase(Locale.ENGLISH);
        if (!validPan(pan)) return fail("Please enter a valid PAN.");
        for (JsonObject other : users.values()) {
            if (other != u && pan.equals(Market.str(other, "pan"))) return fail("This PAN is already registered with another account.");
        }
        if (p(p, "name").isEmpty()) return fail("Please verify the PAN to fill in the name.");
        String dob = p(p, "dob").replace('/', '-');
        try {
            if (!LocalDate.parse(dob, DMY).isBefore(market.asof)) return fail("Please enter a valid date of birth.");
        } catch (DateTimeParseException e) {
            return fail("Please enter the date of birth as dd-MM-yyyy.");
        }
        if (!p(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email address.");
        int code = Arrays.asList("Individual", "On behalf of minor", "HUF").indexOf(p(p, "tax_status")) + 1;
        if (code == 0) return fail("Please choose a tax status.");
        u.addProperty("pan", pan);
        u.addProperty("name", p(p, "name"));
        u.addProperty("date_of_birth", dob);
        u.addProperty("email", p(p, "email"));
        u.addProperty("aadhaar", p(p, "aadhar"));
        u.addProperty("tax_status", "0" + code);
        return ok("PAN details saved.");
    }

    public JsonObject saveInvestorInfo(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        String[][] required = {{"father_name", "father's name"}, {"place_birth", "place of birth"}, {"country_birth", "country of birth"},
                {"occupation", "occupation"}, {"income", "income"}, {"source_wealth", "source of wealth"}, {"political_status", "political exposure"}};
        for (String[] r : required) {
            if (p(p, r[0]).isEmpty()) return fail("Please enter your " + r[1] + ".");
        }
        String gender = p(p, "gender");
        if (!gender.equals("Male") && !gender.equals("Female")) return fail("Please choose a gender.");
        u.addProperty("gender", gender.substring(0, 1));
        u.addProperty("marital_status", p(p, "marital"));
        u.addProperty("father_name", p(p, "father_name"));
        u.addProperty("place_of_birth", p(p, "place_birth"));
        u.addProperty("country_of_birth", p(p, "country_birth"));
        u.addProperty("occupation", p(p, "occupation"));
        u.addProperty("annual_income", p(p, "income"));
        u.addProperty("source_of_wealth", p(p, "source_wealth"));
        u.addProperty("political", p(p, "political_status"));
        u.addProperty("bse_investor_info", 1);
        return ok("Personal information saved.");
    }

    public JsonObject getPincodeDetails(Map<String, String> p) {
        JsonElement e = seed.getAsJsonObject("pincodes").get(p(p, "pincode"));
        if (e == null) return fail("Pincode " + p(p, "pincode") + " is not found.");
        JsonArray a = e.getAsJsonArray();
        JsonObject pin = new JsonObject();
        pin.addProperty("city", a.get(0).getAsString());
        pin.addProperty("state", a.get(1).getAsString());
        pin.addProperty("state_code", a.get(2).getAsString());
        JsonObject r = ok("Pincode found.");
        r.add("pincode", pin);
        return r;
    }

    public JsonObject saveContactInfo(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        if (!p(p, "pincode").matches("[0-9]{6}")) return fail("Please enter a valid pincode.");
        if (p(p, "address1").isEmpty() || p(p, "city").isEmpty() || p(p, "state").isEmpty()) {
            return fail("Please enter the address, city and state.");
        }
        String stateCode = p(p, "state_code");
        JsonElement known = seed.getAsJsonObject("pincodes").get(p(p, "pincode"));
        if (stateCode.isEmpty() && known != null) stateCode = known.getAsJsonArray().get(2).getAsString();
        u.addProperty("pincode", p(p, "pincode"));
        u.addProperty("street_1", p(p, "address1"));
        u.addProperty("street_2", p(p, "address2"));
        u.addProperty("street_3", p(p, "address3"));
        u.addProperty("city", p(p, "city"));
        u.addProperty("state", p(p, "state"));
        u.addProperty("state_code", stateCode);
        u.addProperty("bse_contact_info", 1);
        return ok("Contact information saved.");
    }

    public JsonObject saveNseNomineeInfo(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        JsonArray nominees;
        try {
            nominees = new Gson().fromJson(p(p, "nominee"), JsonArray.class);
        } catch (RuntimeException e) {
            nominees = null;
        }
        if (nominees == null) return fail("Nominee details are missing.");
        if (nominees.size() > 1) return fail("Only one nominee can be registered.");
        String name = "", relation = "";
        if (nominees.size() == 1) {
            JsonObject n = nominees.get(0).getAsJsonObject();
            name = Market.str(n, "nominee_name");
            relation = Market.str(n, "nominee_relation");
            if (name.isEmpty() || relation.isEmpty()) return fail("Please enter the nominee's name and relation.");
            if ("Minor".equals(Market.str(n, "nominee_type")) && !validPan(Market.str(n, "nominee_guard_pan"))) {
                return fail("Please enter a valid PAN of the nominee's guardian.");
            }
        }
        u.add("nominees", nominees);
        u.addProperty("bse_nominee_required", nominees.size());
        u.addProperty("bse_nominee_name", name);
        u.addProperty("bse_nominee_relationship", relation);
        u.addProperty("bse_nominee_info", 1);
        return ok("Nominee information saved.");
    }

    public JsonObject saveBankInfo(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        String ifsc = p(p, "ifsc").toUpperCase(Locale.ENGLISH);
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Please enter a valid IFSC code.");
        if (!p(p, "account_no").matches("[0-9]{6,18}")) return fail("Please enter a valid account number.");
        JsonObject branch = seed.getAsJsonObject("ifsc").getAsJsonObject(ifsc);
        String[][] fields = {{"bank", "bank_name1"}, {"branch", "bank_branch1"}, {"micr", "bank_micr_code1"}, {"address", "bank_address1"}};
        for (String[] f : fields) {
            String v = p(p, f[0]);
            if (v.isEmpty() && branch != null) v = Market.str(branch, f[0]);
            if (v.isEmpty() && !f[0].equals("micr")) return fail("Please enter the " + f[0] + " details.");
            u.addProperty(f[1], v);
        }
        String type = p(p, "account_type").toUpperCase(Locale.ENGLISH);
        u.addProperty("bank_account_type1", type.startsWith("C") ? "CB" : "SB");
        u.addProperty("bank_ifsc_code1", ifsc);
        u.addProperty("bank_account_number1", p(p, "account_no"));
        u.addProperty("bse_bank_info", 1);
        return ok("Bank information saved.");
    }

    /** Registers the investor with the exchange once every onboarding step is saved. */
    public JsonObject registerInvestorWithNse(Map<String, String> p) {
        JsonObject u = users.get(p(p, "mobile"));
        if (u == null) return fail("User not found.");
        if (Market.str(u, "date_of_birth").isEmpty()) return fail("Please complete the PAN details first.");
        if (!p(p, "pan").equals(Market.str(u, "pan")) || !p(p, "name").equals(Market.str(u, "name"))) {
            return fail("The PAN and name do not match the saved PAN details.");
        }
        String[][] steps = {{"bse_investor_info", "personal"}, {"bse_contact_info", "contact"}, {"bse_nominee_info", "nominee"}, {"bse_bank_info", "bank"}};
        for (String[] s : steps) {
            if (u.get(s[0]).getAsInt() != 1) return fail("Please complete the " + s[1] + " information first.");
        }
        u.addProperty("nse_active", 1);
        return withUser(ok("You are registered with NSE. You can now invest."), u);
    }

    // ---- portfolio, transactions, family and admin ----

    public JsonObject getInvestorPortfolio(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        JsonObject r = ok("Portfolio loaded.");
        r.add("investorPortfolioResponse", Portfolio.of(market, u));
        r.add("usersPortfolioTotalList", Portfolio.monthly(market, u));
        return r;
    }

    public JsonObject getUserFolio(Map<String, String> p) {
        JsonObject u = findUser(p);
        JsonObject r = u == null ? fail("User not found.") : ok("Folios loaded.");
        r.add("folioList", new Gson().toJsonTree(u == null ? new ArrayList<String>() : folios(u, p(p, "scheme"))));
        return r;
    }

    public JsonObject getFinancialYears(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        // The current financial year is always offered, even before its first transaction.
        Set<String> years = new LinkedHashSet<>();
        years.add(Portfolio.financialYear(market.asof));
        List<JsonObject> txs = Portfolio.transactions(u);
        for (int i = txs.size() - 1; i >= 0; i--) years.add(Portfolio.financialYear(LocalDate.parse(Market.str(txs.get(i), "date"))));
        JsonObject r = ok("Financial years loaded.");
        r.add("portfolioFinancialYearList", new Gson().toJsonTree(years));
        return r;
    }

    /** The user's transactions in one financial year, grouped by scheme. */
    public JsonObject getMonthlyTransactions(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        Map<String, JsonArray> byScheme = new LinkedHashMap<>();
        for (JsonObject t : Portfolio.transactions(u)) {
            LocalDate d = LocalDate.parse(Market.str(t, "date"));
            if (!Portfolio.financialYear(d).equals(p(p, "financial_year"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("SCHEME", Market.str(t, "scheme"));
            o.addProperty("FOLIO_NO", Market.str(t, "folio"));
            o.addProperty("TRADDATE", d.format(LONG));
            o.addProperty("TRXN_TYPE_", Market.str(t, "type") + (t.has("status") ? " (" + Market.str(t, "status") + ")" : ""));
            o.addProperty("PURPRICE", t.get("nav").getAsDouble());
            o.addProperty("UNITS", t.get("units").getAsDouble());
            o.addProperty("AMOUNT", t.get("amount").getAsDouble());
            byScheme.computeIfAbsent(Market.str(t, "scheme"), k -> new JsonArray()).add(o);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byScheme.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("scheme", e.getKey());
            row.add("investorSchemeWiseTransactionResponses", e.getValue());
            rows.add(row);
        }
        JsonObject portfolio = new JsonObject();
        portfolio.addProperty("investorName", Market.str(u, "name"));
        portfolio.add("investorSchemeWisePortfolioResponses", rows);
        JsonObject r = ok(rows.size() == 0 ? "No transactions in " + p(p, "financial_year") + "." : "Transactions loaded.");
        r.add("investorPortfolioResponse", portfolio);
        return r;
    }

    List<JsonObject> family(JsonObject u) {
        List<JsonObject> members = new ArrayList<>();
        if (u.has("family")) {
            for (JsonElement m : u.getAsJsonArray("family")) members.add(users.get(m.getAsString()));
        }
        return members;
    }

    public JsonObject getFamilyDetails(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        JsonArray list = new JsonArray();
        for (JsonObject m : family(u)) {
            JsonObject portfolio = Portfolio.of(market, m);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"name", "pan", "email", "mobile", "aadhaar"}) o.addProperty(k, Market.str(m, k));
            o.addProperty("invested_amount", portfolio.get("totalCurrentcost").getAsDouble());
            o.addProperty("current_value", portfolio.get("totalCurrentValue").getAsDouble());
            list.add(o);
        }
        JsonObject r = ok(list.size() == 0 ? "No family members are linked to your account." : "Family members loaded.");
        r.add("list", list);
        return r;
    }

    public JsonObject getFamilyPortfolio(Map<String, String> p) {
        JsonObject u = findUser(p);
        if (u == null) return fail("User not found.");
        JsonArray list = new JsonArray();
        for (JsonObject m : family(u)) list.add(Portfolio.of(market, m));
        JsonObject r = ok("Family portfolio loaded.");
        r.add("investorPortfolioResponseList", list);
        return r;
    }

    /** The investors mapped to this admin, filtered by name, PAN or mobile, PAGE_SIZE to a page. */
    public JsonObject getAllInvestors(Map<String, String> p) {
        String admin = p(p, "mobile"), keyword = p(p, "keyword").toLowerCase(Locale.ENGLISH);
        List<JsonObject> found = new ArrayList<>();
        boolean mapped = false;
        for (JsonObject u : users.values()) {
            if (!admin.equals(Market.str(u, "rm"))) continue;
            mapped = true;
            String text = (Market.str(u, "name") + " " + Market.str(u, "pan") + " " + Market.str(u, "mobile")).toLowerCase(Locale.ENGLISH);
            if (text.contains(keyword)) found.add(u);
        }
        found.sort((a, b) -> Market.str(a, "name").compareToIgnoreCase(Market.str(b, "name")));
        int page = number(p(p, "pageid")) == null ? 1 : Math.max(1, number(p(p, "pageid")).intValue());
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject u = found.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"name", "pan", "mobile"}) o.addProperty(k, Market.str(u, k));
            o.addProperty("aum", Portfolio.of(market, u).get("totalCurrentValue").getAsDouble());
            rows.add(o);
        }
        JsonObject r = mapped ? ok(found.size() + " investors found.") : fail("No investors are mapped to you.");
        r.addProperty("pageid", page);
        r.addProperty("pageCount", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        r.addProperty("totalCount", found.size());
        r.add("user_list", rows);
        return r;
    }

    // ---- articles ----

    public JsonObject getAllBlogs(Map<String, String> p) {
        String category = p(p, "category");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (category.isEmpty() || category.equalsIgnoreCase("All") || category.equalsIgnoreCase(Market.str(a, "categoryName"))) found.add(a);
        }
        found.sort((a, b) -> Market.str(b, "createDate").compareTo(Market.str(a, "createDate")));
        int page = number(p(p, "pageid")) == null ? 1 : Math.max(1, number(p(p, "pageid")).intValue());
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject a = found.get(i).deepCopy();
            a.remove("content");
            a.addProperty("createDate", LocalDate.parse(Market.str(a, "createDate")).format(DAY));
            a.addProperty("image", base + "/img/article" + a.get("id").getAsInt() + ".png");
            rows.add(a);
        }
        JsonObject r = page > pages ? fail("No more articles.") : ok("Articles loaded.");
        r.addProperty("pageid", page);
        r.addProperty("pageCount", pages);
        r.addProperty("totalCount", found.size());
        r.add("list", rows);
        return r;
    }

    public JsonObject getBlogById(Map<String, String> p) {
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("id").getAsString().equals(p(p, "id"))) continue;
            a.addProperty("viewedCount", a.get("viewedCount").getAsInt() + 1);
            String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                    + "<h2>" + Market.str(a, "title") + "</h2><p><i>" + Market.str(a, "authorName") + ", " + LocalDate.parse(Market.str(a, "createDate")).format(DAY)
                    + "</i></p><img style=\"width:100%\" src=\"" + base + "/img/article" + Market.str(a, "id") + ".png\">"
                    + Market.str(a, "content") + "</body></html>";
            JsonObject r = ok("Article loaded.");
            r.addProperty("id", a.get("id").getAsInt());
            r.addProperty("url", Market.str(a, "title").toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-"));
            r.addProperty("android_content", html);
            return r;
        }
        return fail("Article not found.");
    }

    // ---- schemes ----

    public JsonObject checkIfSchemeValidForPurchase(Map<String, String> p) {
        JsonObject s = market.scheme(p(p, "scheme"));
        if (s == null) return fail("Scheme " + p(p, "scheme") + " is not found.");
        String closed = market.closedReason(s);
        return closed == null ? ok(Market.str(s, "name") + " is open for purchase.") : fail(closed);
    }

    /** The fund rows under "top50SmartMoneyFunds"; an empty list fails with emptyMsg unless it is null. */
    JsonObject fundList(List<JsonObject> schemes, String emptyMsg) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : schemes) rows.add(market.fundRow(s));
        JsonObject r = rows.size() == 0 && emptyMsg != null ? fail(emptyMsg) : ok(rows.size() + (rows.size() == 1 ? " scheme" : " schemes") + " found.");
        r.add("top50SmartMoneyFunds", rows);
        return r;
    }

    public JsonObject getCartSchemes(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (String name : p(p, "schemes").split("\\|")) {
            JsonObject s = market.scheme(name);
            if (s != null) found.add(s);
        }
        return fundList(found, null);
    }

    /** The best 3-year performers of a broad class: Equity, Balanced, Debt or Tax Saving. */
    public JsonObject getTop50SmartMoneyFunds(Map<String, String> p) {
        String category = p(p, "category");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : market.schemes.values()) {
            String cls = Market.assetClass(s), cat = Market.str(s, "category");
            boolean in = category.equalsIgnoreCase("Tax Saving") ? cat.equals("Equity: ELSS")
                    : category.equalsIgnoreCase("Equity") ? cls.equals("Equity") && !cat.equals("Equity: ELSS")
                    : category.equalsIgnoreCase("Balanced") ? cls.equals("Hybrid")
                    : category.equalsIgnoreCase("Debt") && cls.equals("Debt");
            if (in && s.has("navs") && market.closedReason(s) == null) found.add(s);
        }
        found.sort((a, b) -> Double.compare(market.cagr(b, 3), market.cagr(a, 3)));
        return fundList(found.subList(0, Math.min(50, found.size())), "No funds found for " + category + ".");
    }

    /** Schemes of one category; "New Fund Offer (NFO)" lists the offers open on the market date. */
    public JsonObject getCategorySchemes(Map<String, String> p) {
        String category = p(p, "category");
        if (!category.equalsIgnoreCase("New Fund Offer (NFO)")) {
            return fundList(market.inCategory(category), "No schemes found in " + category + ".");
        }
        List<JsonObject> open = new ArrayList<>();
        JsonArray names = new JsonArray();
        for (JsonObject s : market.schemes.values()) {
            if (market.nfoOpen(s)) {
                open.add(s);
                names.add(Market.str(s, "name"));
            }
        }
        JsonObject r = fundList(open, "No new fund offers are open now.");
        r.add("list", names);
        return r;
    }

    // ---- SIP, mandates and orders ----

    public JsonObject getNseMandateInfo(Map<String, String> p) {
        JsonObject u = findUser(p);
        JsonObject r = u == null ? fail("User not found.") : ok("Mandates loaded.");
        r.add("mandate_list", u == null ? new JsonArray() : list(u, "mandates").deepCopy());
        return r;
    }

    public JsonObject getNseSipMaster(Map<String, String> p) {
        JsonObject s = market.scheme(p(p, "scheme"));
        JsonArray rules = new JsonArray();
        if (s != null) rules.add(seed.getAsJsonObject("sip_rules").deepCopy());
        JsonObject r = s == null ? fail("Scheme " + p(p, "scheme") + " is not found.") : ok("SIP details loaded.");
        r.add("sip_scheme_details_list", rules);
        return r;
    }

    /** Checks an order's investor, scheme and folio; returns the failure reply, or null when fine. */
    JsonObject checkOrder(JsonObject u, JsonObject s, String folio, String scheme) {
        if (u == null) return fail("Investor not found.");
        if (u.get("nse_active").getAsInt() != 1) return fail("Please complete your registration with NSE first.");
        if (s == null) return fail("Scheme " + scheme + " is not found.");
        String closed = market.closedReason(s);
        if (closed != null) return fail(closed);
        if (!folio.isEmpty() && !folios(u, Market.str(s, "name")).contains(folio)) return fail("Folio " + folio + " does not hold " + Market.str(s, "name") + ".");
        return null;
    }

    JsonObject checkAmount(JsonObject s, String folio, String amountText) {
        Double amount = number(amountText);
        double min = s.get(folio.isEmpty() ? "min_invest" : "min_topup").getAsDouble();
        if (amount == null || amount < min) return fail("The minimum amount for " + Market.str(s, "name") + " is " + rupees(min) + ".");
        return null;
    }

    /** A lump-sum order through the payment gateway: the reply's msg is the payment page. */
    JsonObject gatewayOrder(Map<String, String> p, boolean smartSaverOnly) {
        JsonObject u = findUser(p), s = market.scheme(p(p, "scheme"));
        String folio = p(p, "folio");
        if (smartSaverOnly && (s == null || !Market.str(s, "name").equals(smartSaver))) return fail("Smart saver invests only in " + smartSaver + ".");
        JsonObject bad = checkOrder(u, s, folio, p(p, "scheme"));
        if (bad == null) bad = checkAmount(s, folio, p(p, "amount"));
        if (bad != null) return bad;
        JsonObject t = addTransaction(u, s, folio.isEmpty() ? newFolio() : folio, "Purchase", number(p(p, "amount")), false);
        return ok(payUrl(Market.str(t, "order_id")));
    }

    public JsonObject nseLumpsumPurchase(Map<String, String> p) {
        return gatewayOrder(p, false);
    }

    public JsonObject purchaseRelianceLiquidFund(Map<String, String> p) {
        return gatewayOrder(p, true);
    }

    /** A smart-saver purchase debited through the investor's approved mandate, allotted at once. */
    public JsonObject purchaseRelianceLiquidFundByMandate(Map<String, String> p) {
        JsonObject u = findUser(p), s = market.scheme(p(p, "scheme"));
        String folio = p(p, "folio");
        if (s == null || !Market.str(s, "name").equals(smartSaver)) return fail("Smart saver invests only in " + smartSaver + ".");
        JsonObject bad = checkOrder(u, s, folio, p(p, "scheme"));
        if (bad == null) bad = checkAmount(s, folio, p(p, "amount"));
        if (bad != null) return bad;
        JsonObject m = mandate(u, Market.str(u, "nse_ach1"));
        if (m == null || m.get("mandate_approved").getAsInt() != 1) return fail("You have no approved bank mandate. Please pay through the payment gateway.");
        JsonObject t = addTransaction(u, s, folio.isEmpty() ? newFolio() : folio, "Purchase", number(p(p, "amount")), true);
        return ok("Your purchase of " + rupees(t.get("amount").getAsDouble()) + " in " + smartSaver + " is debited through mandate "
                + Market.str(m, "mandate_id") + ". " + t.get("units").getAsDouble() + " units are allotted in folio " + Market.str(t, "folio") + ".");
    }

    public JsonObject nseSipPurchase(Map<String, String> p) {
        JsonObject u = findUser(p), s = market.scheme(p(p, "scheme"));
        String folio = p(p, "folio");
        JsonObject bad = checkOrder(u, s, folio, p(p, "scheme"));
        if (bad != null) return bad;
        JsonObject rules = seed.getAsJsonObject("sip_rules");
        Double amount = number(p(p, "amount"));
        if (amount == null || amount < rules.get("sip_minimum_installment_amount").getAsDouble()
                || amount > rules.get("sip_maximum_installment_amount").getAsDouble()) return fail("Please enter a SIP amount within the allowed range.");
        LocalDate start;
        try {
            start = LocalDate.parse(p(p, "start_date"), DMY);
        } catch (DateTimeParseException e) {
            return fail("Please enter the start date as dd-MM-yyyy.");
        }
        if (!Arrays.asList(Market.str(rules, "sip_dates").split(",")).contains(String.valueOf(start.getDayOfMonth()))) {
            return fail("SIP dates allowed are " + Market.str(rules, "sip_dates") + ".");
        }
        Double installments = number(p(p, "installment"));
        if (installments == null || installments < rules.get("sip_minimum_installment_numbers").getAsInt()
                || installments > rules.get("sip_maximum_installment_numbers").getAsInt()) return fail("Please enter a valid number of installments.");
        JsonObject m = mandate(u, p(p, "ach_mandate_id"));
        if (m == null) return fail("Mandate " + p(p, "ach_mandate_id") + " is not found.");
        boolean first = "Y".equals(p(p, "firstOrderFlag"));
        if (!first && m.get("mandate_approved").getAsInt() != 1) return fail("Mandate " + p(p, "ach_mandate_id") + " is not yet approved.");
        if (folio.isEmpty()) folio = newFolio();
        JsonObject sip = new JsonObject();
        sip.addProperty("sip_id", "SIP" + nextSip++);
        sip.addProperty("scheme", Market.str(s, "name"));
        sip.addProperty("folio", folio);
        sip.addProperty("amount", amount);
        sip.addProperty("start_date", p(p, "start_date"));
        sip.addProperty("installment", p(p, "installment"));
        sip.addProperty("frequency", p(p, "frequency"));
        sip.addProperty("dividend_code", p(p, "dividend_code"));
        sip.addProperty("ach_mandate_id", p(p, "ach_mandate_id"));
        sip.addProperty("status", "Active");
        list(u, "sips").add(sip);
        JsonObject r = ok("Your SIP " + Market.str(sip, "sip_id") + " of " + rupees(amount) + " a month in " + Market.str(s, "name")
                + " starts on " + p(p, "start_date") + " (folio " + folio + ").");
        String html = "";
        if (first) {
            String url = payUrl(Market.str(addTransaction(u, s, folio, "SIP Purchase", amount, false), "order_id"));
            html = "<html><body><p>Pay the first installment of " + rupees(amount) + ".</p><a href=\"" + url + "\">" + url + "</a></body></html>";
        }
        r.addProperty("paymentGatewayHtml", html);
        return r;
    }

    /** Redeems units of a folio at the latest NAV; the units leave the holding at once. */
    JsonObject redeem(Map<String, String> p) {
        JsonObject u = findUser(p), s = market.scheme(p(p, "scheme"));
        if (u == null) return fail("Investor not found.");
        if (s == null) return fail("Scheme " + p(p, "scheme") + " is not found.");
        String name = Market.str(s, "name"), folio = p(p, "folio"), type = p(p, "redemption_type");
        double held = Portfolio.units(u, name, folio), nav = market.latestNav(s), units;
        if (held < 0.0001) return fail("Folio " + folio + " holds no units of " + name + ".");
        Double value = number(p(p, "redemption_value"));
        if (type.equalsIgnoreCase("All Units")) {
            units = held;
        } else if (type.equalsIgnoreCase("Units") || type.equalsIgnoreCase("Amount")) {
            boolean byUnits = type.equalsIgnoreCase("Units");
            if (value == null || value <= 0) return fail("Please enter a valid " + (byUnits ? "number of units." : "amount."));
            units = byUnits ? value : value / nav;
            if (units > held + 0.00005) return fail(byUnits ? "You hold only " + Market.round(held, 4) + " units." : "The current value is only " + rupees(held * nav) + ".");
            units = Math.min(units, held);
        } else {
            return fail("Please choose Amount, Units or All Units.");
        }
        JsonObject t = new JsonObject();
        t.addProperty("scheme", name);
        t.addProperty("folio", folio);
        t.addProperty("date", market.asof.toString());
        t.addProperty("type", "Redemption");
        t.addProperty("nav", Market.round(nav, 4));
        t.addProperty("units", Market.round(units, 4));
        t.addProperty("amount", Market.round(units * nav, 2));
        list(u, "transactions").add(t);
        return ok("Your redemption of " + t.get("units").getAsDouble() + " units (" + rupees(units * nav) + ") from " + name
                + ", folio " + folio + " is accepted.");
    }

    public JsonObject nseRedemption(Map<String, String> p) {
        return redeem(p);
    }

    public JsonObject redeemRelianceLiquidFund(Map<String, String> p) {
        if (!p(p, "scheme").equalsIgnoreCase(smartSaver)) return fail("Smart saver redeems only " + smartSaver + ".");
        return redeem(p);
    }

    // ---- goals and model portfolios ----

    /** Inflated target and the monthly SIP reaching it at the risk profile's expected return. */
    public JsonObject getGoalSIPAmount(Map<String, String> p) {
        Double amount = number(p(p, "amount")), years = number(p(p, "years")), inflation = number(p(p, "inflation").replace("%", ""));
        JsonElement rate = seed.getAsJsonObject("goal_returns").get(p(p, "risk"));
        if (amount == null || amount <= 0) return fail("Please enter a valid amount.");
        if (years == null || years < 1 || years > 50 || years % 1 != 0) return fail("Please enter the years as a whole number from 1 to 50.");
        if (inflation == null || inflation < 0 || inflation > 30) return fail("Please choose a valid inflation rate.");
        if (rate == null) return fail("Please choose a risk profile.");
        double target = amount * Math.pow(1 + inflation / 100, years);
        double i = rate.getAsDouble() / 1200, n = years * 12;
        double sip = target * i / ((Math.pow(1 + i, n) - 1) * (1 + i));
        JsonObject r = ok("Goal SIP amount calculated.");
        r.addProperty("target_amount", Market.round(target, 2));
        r.addProperty("years", years.intValue());
        r.addProperty("inflation", p(p, "inflation").replace("%", ""));
        r.addProperty("sip_amount", (long) Math.ceil(sip));
        return r;
    }

    /** The risk profile's schemes, with the SIP amount split by their allocation. */
    public JsonObject getGoalSuggestedSchemes(Map<String, String> p) {
        Double sip = number(p(p, "sip_amount"));
        JsonElement basket = seed.getAsJsonObject("goal_schemes").get(p(p, "risk"));
        if (sip == null || sip <= 0) return fail("Please calculate the SIP amount first.");
        if (basket == null) return fail("Please choose a risk profile.");
        JsonObject rules = seed.getAsJsonObject("sip_rules");
        JsonArray list = new JsonArray();
        long total = Math.round(sip), left = total;
        for (JsonElement e : basket.getAsJsonArray()) {
            JsonArray pick = e.getAsJsonArray();
            double pct = pick.get(1).getAsDouble();
            long amount = list.size() == basket.getAsJsonArray().size() - 1 ? left : (long) Math.floor(total * pct / 100);
            left -= amount;
            JsonObject o = new JsonObject();
            o.addProperty("scheme_name", pick.get(0).getAsString());
            o.addProperty("category", Market.str(market.scheme(pick.get(0).getAsString()), "category"));
            o.addProperty("allocation_percentage", pct);
            o.addProperty("allocation_amount", amount);
            o.addProperty("sip_dates", Market.str(rules, "sip_dates"));
            o.addProperty("sip_min_amount", rules.get("sip_minimum_installment_amount").getAsInt());
            o.addProperty("sip_max_amount", rules.get("sip_maximum_installment_amount").getAsInt());
            list.add(o);
        }
        JsonObject r = ok("Suggested schemes loaded.");
        r.add("goal_scheme_list", list);
        return r;
    }

    public JsonObject getGoalAlternateSchemes(Map<String, String> p) {
        JsonArray names = new JsonArray();
        for (JsonObject s : market.inCategory(p(p, "category"))) {
            if (market.closedReason(s) == null) names.add(Market.str(s, "name"));
        }
        JsonObject r = names.size() == 0 ? fail("No schemes found in " + p(p, "category") + ".") : ok("Alternate schemes loaded.");
        r.add("list", names);
        return r;
    }

    /** The model portfolio's schemes with their allocation of the amount (a bare array). */
    public JsonArray getModelPortfolioFunds(Map<String, String> p) {
        JsonArray list = new JsonArray();
        JsonElement basket = seed.getAsJsonObject("model_portfolios").get(p(p, "risk_profile"));
        if (basket == null) return list;
        Double amount = number(p(p, "amount"));
        for (JsonElement e : basket.getAsJsonArray()) {
            JsonObject s = market.scheme(e.getAsJsonArray().get(0).getAsString());
            double pct = e.getAsJsonArray().get(1).getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("scheme_amfi", Market.str(s, "name"));
            o.addProperty("scheme_category", Market.str(s, "category"));
            o.addProperty("allocation_percentage", pct);
            o.addProperty("allocation_amount", Market.round((amount == null ? 0 : amount) * pct / 100, 2));
            o.addProperty("returns_abs_1year", Market.round(market.returnPct(s, market.asof.minusYears(1), market.asof), 2));
            o.addProperty("returns_cmp_3year", Market.round(market.cagr(s, 3), 2));
            o.addProperty("returns_cmp_5year", Market.round(market.cagr(s, 5), 2));
            list.add(o);
        }
        return list;
    }

    /** What the amount put into the model portfolio 1, 3 and 5 years ago is worth now. */
    public JsonObject getModelPortfolioReturns(Map<String, String> p) {
        JsonElement basket = seed.getAsJsonObject("model_portfolios").get(p(p, "risk_profile"));
        Double amount = number(p(p, "amount"));
        JsonObject r = new JsonObject();
        for (int years : new int[]{1, 3, 5}) {
            double value = 0;
            if (basket != null && amount != null) {
                for (JsonElement e : basket.getAsJsonArray()) {
                    JsonObject s = market.scheme(e.getAsJsonArray().get(0).getAsString());
                    value += amount * e.getAsJsonArray().get(1).getAsDouble() / 100 * market.latestNav(s) / market.nav(s, market.asof.minusYears(years));
                }
            }
            double ret = value <= 0 ? 0 : (Math.pow(value / amount, 1.0 / years) - 1) * 100;
            r.addProperty("returns_" + years + "year", Market.round(ret, 2));
            r.addProperty("lumpsum_" + years + "year_current_value", Market.round(value, 2));
        }
        return r;
    }

    // ---- fund data (the third-party MF API, under /mfapi) ----

    public JsonObject schemeInfo(Map<String, String> p) {
        JsonObject s = market.scheme(p(p, "scheme"));
        if (s == null) return fail("Scheme " + p(p, "scheme") + " is not found.");
        double nav = market.latestNav(s), change = market.navChange(s);
        JsonObject r = ok("Scheme details loaded.");
        r.addProperty("scheme_name", Market.str(s, "name"));
        r.addProperty("nav", Market.round(nav, 4));
        r.addProperty("nav_date", market.asof.format(LONG));
        r.addProperty("nav_change", Market.round(change, 4));
        r.addProperty("nav_change_percentage", Market.round(change / (nav - change) * 100, 2));
        r.addProperty("scheme_inception_return", Market.round(market.inceptionReturn(s), 2));
        r.addProperty("riskometer_value", Market.str(s, "risk"));
        r.addProperty("asset_class", Market.assetClass(s));
        r.addProperty("scheme_assets", Market.round(s.get("assets").getAsDouble() * 10, 2));
        r.addProperty("scheme_asset_date", market.asof.toString());
        r.addProperty("scheme_inception_date", LocalDate.parse(Market.str(s, "inception")).format(LONG));
        r.addProperty("scheme_category", Market.str(s, "category"));
        r.addProperty("scheme_manager", Market.str(s, "manager"));
        r.addProperty("expense_ratio_percentage", s.get("expense").getAsDouble());
        r.addProperty("expense_ratio_date", market.asof.toString());
        r.addProperty("scheme_benchmark", Market.str(s, "benchmark"));
        r.addProperty("minimum_investment", s.get("min_invest").getAsInt());
        r.addProperty("minimum_topup", s.get("min_topup").getAsInt());
        return r;
    }

    /** Calendar-year returns 2012 to 2016 of the scheme, its benchmark and its category's average. */
    public JsonObject schemeYearlyPerformanceGraph(Map<String, String> p) {
        JsonObject s = market.scheme(p(p, "scheme_name"));
        if (s == null) return fail("Scheme " + p(p, "scheme_name") + " is not found.");
        if (market.yearReturn(s, 2012) == null) return fail("The scheme has no NAV history for 2012 to 2016.");
        JsonObject r = ok("Yearly performance loaded.");
        JsonArray bench = market.benchmarks.getAsJsonArray(Market.str(s, "benchmark"));
        r.addProperty("scheme_category_name", Market.str(s, "category"));
        for (int y = 2012; y <= 2016; y++) {
            double sum = 0;
            int n = 0;
            for (JsonObject other : market.inCategory(Market.str(s, "category"))) {
                Double ret = market.yearReturn(other, y);
                if (ret != null) {
                    sum += ret;
                    n++;
                }
            }
            r.addProperty("scheme_returns_" + y, String.valueOf(Market.round(market.yearReturn(s, y), 2)));
            r.addProperty("scheme_benchmark_returns_" + y, bench == null ? "0" : bench.get(y - 2012).getAsString());
            r.addProperty("scheme_category_returns_" + y, String.valueOf(Market.round(sum / n, 2)));
        }
        return r;
    }

    /** The NAV history as a JSON text of [epoch millis, NAV] pairs inside msg. */
    public JsonObject schemeNavMovement(Map<String, String> p) {
        JsonObject s = market.scheme(p(p, "scheme_amfi_name"));
        if (s == null) return fail("Scheme " + p(p, "scheme_amfi_name") + " is not found.");
        JsonArray points = new JsonArray();
        JsonArray navs = s.has("navs") ? s.getAsJsonArray("navs") : new JsonArray();
        for (int i = 0; i < navs.size(); i++) {
            if (navs.get(i).isJsonNull()) continue;
            JsonArray point = new JsonArray();
            point.add(market.dates.get(i).toEpochDay() * 86400000L);
            point.add(navs.get(i).getAsDouble());
            points.add(point);
        }
        return ok(points.toString());
    }
}
