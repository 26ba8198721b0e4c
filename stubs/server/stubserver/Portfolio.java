package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the registrar's holding statement: replays a user's allotted transactions
 * ("transactions" in the user object, oldest first) into holdings per scheme and folio, valued at
 * the market's NAVs. Realised gains use the average cost of the units sold. An order still
 * waiting for its payment carries a "status" and is not replayed.
 */
class Portfolio {

    static class Holding {
        String scheme, folio;
        double units, cost, realised, weightedDays;
    }

    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH);

    static boolean allotted(JsonObject t) {
        return !t.has("status");
    }

    static boolean isRedemption(JsonObject t) {
        return Market.str(t, "type").contains("Redemption");
    }

    static List<JsonObject> transactions(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        if (user.has("transactions")) {
            for (JsonElement e : user.getAsJsonArray("transactions")) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Market.str(a, "date").compareTo(Market.str(b, "date")));
        return list;
    }

    /** Fills in nav, units and amount of seeded transactions, which give only one of units or amount. */
    static void fill(Market m, JsonObject user) {
        Map<String, Holding> held = new LinkedHashMap<>();
        for (JsonObject t : transactions(user)) {
            JsonObject s = m.scheme(Market.str(t, "scheme"));
            double nav = m.nav(s, LocalDate.parse(Market.str(t, "date")));
            double units;
            if (t.has("units")) {
                units = "all".equals(Market.str(t, "units")) ? holding(held, t).units : t.get("units").getAsDouble();
            } else {
                units = t.get("amount").getAsDouble() / nav;
            }
            t.addProperty("nav", Market.round(nav, 4));
            t.addProperty("units", Market.round(units, 4));
            t.addProperty("amount", Market.round(units * nav, 2));
            apply(holding(held, t), t);
        }
    }

    static Holding holding(Map<String, Holding> held, JsonObject t) {
        String key = Market.str(t, "scheme") + "|" + Market.str(t, "folio");
        Holding h = held.get(key);
        if (h == null) {
            h = new Holding();
            h.scheme = Market.str(t, "scheme");
            h.folio = Market.str(t, "folio");
            held.put(key, h);
        }
        return h;
    }

    static void apply(Holding h, JsonObject t) {
        double units = t.get("units").getAsDouble();
        if (isRedemption(t)) {
            double avg = h.cost / h.units, part = units / h.units;
            h.realised += units * (t.get("nav").getAsDouble() - avg);
            h.cost -= avg * units;
            h.weightedDays *= 1 - part;
            h.units -= units;
        } else {
            double amount = t.get("amount").getAsDouble();
            h.units += units;
            h.cost += amount;
            h.weightedDays += amount * LocalDate.parse(Market.str(t, "date")).toEpochDay();
        }
    }

    /** Holdings from the allotted transactions dated up to the given day, in order of first purchase. */
    static Map<String, Holding> replay(JsonObject user, LocalDate upTo) {
        Map<String, Holding> held = new LinkedHashMap<>();
        for (JsonObject t : transactions(user)) {
            if (allotted(t) && !LocalDate.parse(Market.str(t, "date")).isAfter(upTo)) apply(holding(held, t), t);
        }
        return held;
    }

    static double units(JsonObject user, String scheme, String folio) {
        Holding h = replay(user, LocalDate.MAX).get(scheme + "|" + folio);
        return h == null ? 0 : h.units;
    }

    /** Compound annual return from the cost-weighted purchase date; the plain return under a year. */
    static double cagr(double value, double cost, double weightedDays, LocalDate asof) {
        if (cost <= 0) return 0;
        double days = asof.toEpochDay() - weightedDays / cost;
        double growth = value / cost;
        return (days >= 365 ? Math.pow(growth, 365 / days) - 1 : growth - 1) * 100;
    }

    static boolean hasActiveSip(JsonObject user, String scheme, String folio) {
        if (!user.has("sips")) return false;
        for (JsonElement e : user.getAsJsonArray("sips")) {
            JsonObject sip = e.getAsJsonObject();
            if (Market.str(sip, "scheme").equalsIgnoreCase(scheme) && Market.str(sip, "folio").equals(folio)
                    && "Active".equals(Market.str(sip, "status"))) return true;
        }
        return false;
    }

    /** The InvestorPortfolioResponse object: one row per folio still holding units, plus totals. */
    static JsonObject of(Market m, JsonObject user) {
        JsonArray rows = new JsonArray();
        double cost = 0, value = 0, realised = 0, weightedDays = 0;
        for (Holding h : replay(user, LocalDate.MAX).values()) {
            realised += h.realised;
            if (h.units < 0.0001) continue;
            double v = h.units * m.latestNav(m.scheme(h.scheme));
            cost += h.cost;
            value += v;
            weightedDays += h.weightedDays;
            JsonObject r = new JsonObject();
            r.addProperty("scheme", h.scheme);
            r.addProperty("foliono", h.folio);
            r.addProperty("totalUnits", Market.round(h.units, 4));
            r.addProperty("purchaseNav", Market.round(h.cost / h.units, 4));
            r.addProperty("currentCostOfInvestment", Market.round(h.cost, 2));
            r.addProperty("totalCurrentValue", Market.round(v, 2));
            r.addProperty("unrealisedProfitLoss", Market.round(v - h.cost, 2));
            r.addProperty("realisedProfitLoss", Market.round(h.realised, 2));
            r.addProperty("cagr", Market.round(cagr(v, h.cost, h.weightedDays, m.asof), 2));
            r.addProperty("isSipScheme", hasActiveSip(user, h.scheme, h.folio));
            rows.add(r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("investorName", Market.str(user, "name"));
        o.addProperty("totalCurrentcost", Market.round(cost, 2));
        o.addProperty("totalCurrentValue", Market.round(value, 2));
        o.addProperty("totalUnReliasedGain", Market.round(value - cost, 2));
        o.addProperty("totalReliasedGain", Market.round(realised, 2));
        o.addProperty("totalCAGR", Market.round(cagr(value, cost, weightedDays, m.asof), 2));
        o.add("investorSchemeWisePortfolioResponses", rows);
        return o;
    }

    /**
     * Invested amount and value at each month end of the current financial year (the last month
     * up to the market date), from the first month with an investment.
     */
    static JsonArray monthly(Market m, JsonObject user) {
        JsonArray list = new JsonArray();
        LocalDate month = LocalDate.of(m.asof.getMonthValue() >= 4 ? m.asof.getYear() : m.asof.getYear() - 1, 4, 1);
        for (; !month.isAfter(m.asof); month = month.plusMonths(1)) {
            LocalDate end = month.plusMonths(1).minusDays(1);
            if (end.isAfter(m.asof)) end = m.asof;
            double cost = 0, value = 0;
            for (Holding h : replay(user, end).values()) {
                cost += h.cost;
                value += h.units * m.nav(m.scheme(h.scheme), end);
            }
            if (cost <= 0 && list.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("invested_amount", Market.round(cost, 2));
            o.addProperty("current_value", Market.round(value, 2));
            o.addProperty("aum_month_str", month.format(MONTH));
            list.add(o);
        }
        return list;
    }

    /** Financial year of a date, e.g. "2026-2027" for any day from April 2026 to March 2027. */
    static String financialYear(LocalDate d) {
        int start = d.getMonthValue() >= 4 ? d.getYear() : d.getYear() - 1;
        return start + "-" + (start + 1);
    }
}
