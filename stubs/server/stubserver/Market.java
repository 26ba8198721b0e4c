package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the scheme master and NAV feed behind the backend: the seeded schemes, their NAV
 * history (one NAV list per scheme, aligned with "nav_dates") and the figures derived from it.
 * The market date is the last NAV date.
 */
class Market {

    final List<LocalDate> dates = new ArrayList<>();
    final Map<String, JsonObject> schemes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final JsonObject benchmarks;
    final LocalDate asof;

    Market(JsonObject seed) {
        for (JsonElement d : seed.getAsJsonArray("nav_dates")) {
            dates.add(LocalDate.parse(d.getAsString()));
        }
        asof = dates.get(dates.size() - 1);
        for (JsonElement e : seed.getAsJsonArray("schemes")) {
            schemes.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
        }
        benchmarks = seed.getAsJsonObject("benchmarks");
    }

    JsonObject scheme(String name) {
        return name == null ? null : schemes.get(name.trim());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    boolean isNfo(JsonObject s) {
        return s.has("nfo_open");
    }

    /** "Equity", "Debt", "Hybrid", "Solution Oriented" or "Other": the part before the colon. */
    static String assetClass(JsonObject s) {
        return str(s, "category").split(":")[0];
    }

    /** Why the scheme can't be bought on the market date, or null when it can. */
    String closedReason(JsonObject s) {
        String name = str(s, "name");
        if (s.has("open") && !s.get("open").getAsBoolean()) {
            return "Fresh purchases in " + name + " are suspended by the fund house.";
        }
        if (isNfo(s)) {
            LocalDate open = LocalDate.parse(str(s, "nfo_open")), close = LocalDate.parse(str(s, "nfo_close"));
            if (asof.isBefore(open)) return "The offer period of " + name + " opens on " + open + ".";
            if (asof.isAfter(close)) return "The offer period of " + name + " closed on " + close + ".";
        }
        return null;
    }

    boolean nfoOpen(JsonObject s) {
        return isNfo(s) && closedReason(s) == null;
    }

    /** NAV on a date, interpolated between the seeded points; an NFO is priced at its offer price of 10. */
    double nav(JsonObject s, LocalDate day) {
        if (!s.has("navs")) return 10.0;
        JsonArray navs = s.getAsJsonArray("navs");
        int first = 0;
        while (navs.get(first).isJsonNull()) first++;
        if (!day.isAfter(dates.get(first))) return navs.get(first).getAsDouble();
        for (int i = first + 1; i < dates.size(); i++) {
            LocalDate b = dates.get(i);
            if (!day.isAfter(b)) {
                LocalDate a = dates.get(i - 1);
                double va = navs.get(i - 1).getAsDouble(), vb = navs.get(i).getAsDouble();
                return va + (vb - va) * ChronoUnit.DAYS.between(a, day) / ChronoUnit.DAYS.between(a, b);
            }
        }
        return navs.get(dates.size() - 1).getAsDouble();
    }

    double latestNav(JsonObject s) {
        return nav(s, asof);
    }

    /** Change of the latest NAV against the one before it. */
    double navChange(JsonObject s) {
        return s.has("navs") ? latestNav(s) - nav(s, dates.get(dates.size() - 2)) : 0;
    }

    /** Percent return between two dates. */
    double returnPct(JsonObject s, LocalDate from, LocalDate to) {
        return (nav(s, to) / nav(s, from) - 1) * 100;
    }

    /** Compound annual return over the last n years, in percent. */
    double cagr(JsonObject s, int years) {
        if (!s.has("navs")) return 0;
        return (Math.pow(latestNav(s) / nav(s, asof.minusYears(years)), 1.0 / years) - 1) * 100;
    }

    /** Compound annual return since the first NAV, in percent. */
    double inceptionReturn(JsonObject s) {
        if (!s.has("navs")) return 0;
        JsonArray navs = s.getAsJsonArray("navs");
        int first = 0;
        while (navs.get(first).isJsonNull()) first++;
        double years = ChronoUnit.DAYS.between(dates.get(first), asof) / 365.0;
        return (Math.pow(latestNav(s) / navs.get(first).getAsDouble(), 1 / years) - 1) * 100;
    }

    /** Calendar-year return, or null when the history does not cover the year. */
    Double yearReturn(JsonObject s, int year) {
        LocalDate from = LocalDate.of(year - 1, 12, 31), to = LocalDate.of(year, 12, 31);
        if (!s.has("navs") || from.isBefore(dates.get(0)) || s.getAsJsonArray("navs").get(dates.indexOf(from)).isJsonNull()) {
            return null;
        }
        return returnPct(s, from, to);
    }

    /** Schemes with a NAV history in a category, largest first. */
    List<JsonObject> inCategory(String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : schemes.values()) {
            if (s.has("navs") && key(str(s, "category")).equals(key(category))) list.add(s);
        }
        list.sort((a, b) -> Double.compare(b.get("assets").getAsDouble(), a.get("assets").getAsDouble()));
        return list;
    }

    /** One fund row as the fund lists read it (Top50SmartMoneyFunds). */
    JsonObject fundRow(JsonObject s) {
        JsonObject o = new JsonObject();
        double nav = latestNav(s), change = navChange(s);
        o.addProperty("scheme_name", str(s, "name"));
        o.addProperty("scheme_category", str(s, "category"));
        o.addProperty("scheme_category_class", assetClass(s));
        o.addProperty("scheme_assets", s.get("assets").getAsDouble());
        o.addProperty("scheme_returns_inception", round(inceptionReturn(s), 2));
        o.addProperty("scheme_returns_3yr", round(cagr(s, 3), 2));
        o.addProperty("riskometer", str(s, "risk"));
        o.addProperty("price", round(nav, 4));
        o.addProperty("price_change_onday", round(change, 4));
        o.addProperty("price_change_percent_onday", round(change / (nav - change) * 100, 2));
        return o;
    }

    /** A category name compared without case, spaces or punctuation. */
    static String key(String category) {
        return category.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", "");
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }
}
