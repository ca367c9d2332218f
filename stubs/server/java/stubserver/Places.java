// Part of the replacement of the app's backend for runs and tests here: places. Search, autocomplete, place details,
// geocode and reverse geocode over the shipped address file (addresses.json), recents built from the user's own
// bookings, favourites, and the maps proxy's routes (polylines between the points) and snapping.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static stubserver.StubServer.*;

final class Places {
    static final class Place {
        int id;
        String name, street, locality, postcode, type, category, code;
        double lat, lng;
        JsonArray meeting_points;
    }

    static final class Favourite {
        long id;
        int category; // 0 Custom, 1 Home, 2 Work
        String title, text, ref;
        double lat, lng;
    }

    private final StubServer s;
    final List<Place> places = new ArrayList<>();
    private final String country, countryCode, region;
    private final Map<Accounts.User, List<Favourite>> favourites = new HashMap<>();

    Places(StubServer s, JsonObject file) {
        this.s = s;
        country = file.get("country").getAsString();
        countryCode = file.get("countryCode").getAsString();
        region = file.get("region").getAsString();
        file.getAsJsonArray("places").forEach(e -> places.add(GSON.fromJson(e, Place.class)));
        s.on("AppGetAddressesByQuery", true, c -> ok(arr(search(str(c.body, "query"), point(c.body), 20).stream().map(p -> popular(p, c.user)).toList())));
        s.on("Autocomplete", false, c -> plain(obj("predictions", arr(search(c.query.get("input"), parse(c.query.get("location")), 10)
                .stream().map(p -> prediction(p, c.user)).toList()), "status", "OK")));
        s.on("AddressDetail", false, this::details);
        s.on("Geocode", false, this::geocode);
        s.on("Route", false, this::route);
        s.on("SnapToRoads", false, this::snap);
        s.on("GetAppRecents", true, c -> ok(arr(recents(c.user, null).subList(0, Math.min((int) num(c.body, "count", 5), recents(c.user, null).size())))));
        s.on("GetAppRecentsForLocation", true, c -> ok(arr(recents(c.user, point(sub(c.body, "latLng") != null ? sub(c.body, "latLng") : c.body)))));
        s.on("GetMapMarkers", true, c -> ok(arr(favourites(c.user).stream().map(this::favourite).toList())));
        s.on("SaveFavourite", true, this::saveFavourite);
        s.on("DeleteFavourite", true, c -> favourites(c.user).removeIf(f -> f.id == (long) num(c.body, "favouriteId", 0))
                ? ok(true) : error("error101", "This favourite no longer exists"));
    }

    // ---- geometry ----

    /** Metres between two points (haversine). */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    static double length(List<double[]> path) {
        double m = 0;
        for (int i = 1; i < path.size(); i++) m += distance(path.get(i - 1), path.get(i));
        return m;
    }

    /** The way a car drives from a to b: north or south first, then east or west, with a point every 100 m or less. */
    static List<double[]> path(double[] a, double[] b) {
        List<double[]> out = new ArrayList<>(List.of(a));
        double[] corner = {b[0], a[1]};
        for (double[][] seg : new double[][][]{{a, corner}, {corner, b}}) {
            int n = Math.max(1, (int) Math.ceil(distance(seg[0], seg[1]) / 100));
            for (int k = 1; k <= n; k++)
                out.add(new double[]{seg[0][0] + (seg[1][0] - seg[0][0]) * k / n, seg[0][1] + (seg[1][1] - seg[0][1]) * k / n});
        }
        return out;
    }

    /** The point a fraction of the way along a path, and the heading (degrees from north) of the part it is on. */
    static double[] along(List<double[]> path, double fraction) {
        double goal = length(path) * Math.max(0, Math.min(1, fraction)), done = 0;
        for (int i = 1; i < path.size(); i++) {
            double[] a = path.get(i - 1), b = path.get(i);
            double d = distance(a, b), heading = (Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0])) + 360) % 360;
            if (done + d >= goal || i == path.size() - 1) {
                double f = d == 0 ? 1 : Math.min(1, (goal - done) / d);
                return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f, heading};
            }
            done += d;
        }
        return new double[]{path.get(0)[0], path.get(0)[1], 0};
    }

    /** Seconds to drive so far at the tariff's speed. */
    long seconds(double metres) { return Math.round(metres / (s.rules.getAsJsonObject("tariff").get("speedKmh").getAsDouble() / 3.6)); }

    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    static List<double[]> decode(String line) {
        List<double[]> out = new ArrayList<>();
        long[] v = new long[2];
        for (int i = 0, k = 0; i < line.length(); k = 1 - k) {
            long result = 0, b;
            int shift = 0;
            do { b = line.charAt(i++) - 63; result |= (b & 0x1f) << shift; shift += 5; } while (b >= 0x20);
            v[k] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            if (k == 1) out.add(new double[]{v[0] / 1e5, v[1] / 1e5});
        }
        return out;
    }

    /** "lat,lng" (spaces allowed) as a point, or null. */
    static double[] parse(String latLng) {
        if (latLng == null) return null;
        String[] p = latLng.split(",");
        try { return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())}; }
        catch (RuntimeException e) { return null; }
    }

    /** A point from latitude / longitude keys (numbers or text), or null. */
    static double[] point(JsonObject o) {
        double lat = num(o, "latitude", Double.NaN), lng = num(o, "longitude", Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    static JsonObject latLng(double lat, double lng) { return obj("lat", lat, "lng", lng); }

    // ---- the address file ----

    /** Places whose words start with every word of the query (postcodes also without their space), nearest first. */
    List<Place> search(String query, double[] near, int limit) {
        if (query == null) return List.of();
        String[] words = query.toLowerCase().split("[^a-z0-9]+");
        String compact = query.toLowerCase().replaceAll("[^a-z0-9]", "");
        List<Place> hits = new ArrayList<>();
        for (Place p : places) {
            List<String> own = Arrays.asList((p.name + " " + p.street + " " + p.locality + " " + p.postcode).toLowerCase().split("[^a-z0-9]+"));
            boolean all = compact.length() > 1 && p.postcode.toLowerCase().replace(" ", "").startsWith(compact);
            if (!all && !compact.isEmpty()) all = Arrays.stream(words).filter(w -> !w.isEmpty()).allMatch(w -> own.stream().anyMatch(o -> o.startsWith(w)));
            if (all) hits.add(p);
        }
        hits.sort(Comparator.comparingDouble(p -> near == null ? 0 : distance(near, new double[]{p.lat, p.lng})));
        return hits.subList(0, Math.min(limit, hits.size()));
    }

    Place byRef(String ref) {
        for (Place p : places) if (ref != null && (ref.equals("place-" + p.id) || ref.equals("poi-" + p.id))) return p;
        return null;
    }

    Place nearest(double[] at, double within) {
        Place best = null;
        for (Place p : places) if (distance(at, new double[]{p.lat, p.lng}) <= within && (best == null ||
                distance(at, new double[]{p.lat, p.lng}) < distance(at, new double[]{best.lat, best.lng}))) best = p;
        return best;
    }

    private String secondLine(Place p) {
        return (p.street != null ? p.street + ", " : "") + p.locality + " " + p.postcode;
    }

    JsonObject enhanced(Place p) {
        if (p == null || p.category == null) return null;
        return obj("location_category", p.category, "location_code", p.code, "area_centre", obj("Latitude", p.lat, "Longitude", p.lng),
                "area_radius", 800, "point_of_interest_id", "poi-" + p.id, "meeting_points", p.meeting_points);
    }

    JsonObject popular(Place p, Accounts.User u) {
        return obj("AddressId", p.id, "FirstLine", p.name, "OriginalFirstLine", p.name, "SecondLine", secondLine(p),
                "DisplaySecondLine", secondLine(p), "BusinessName", p.street != null ? p.name : null, "Thoroughfare", p.street,
                "Area", p.locality, "Locality", p.locality, "AdministrativeArea", region, "Postcode", p.postcode, "Country", country,
                "Latitude", p.lat, "Longitude", p.lng, "Source", "GOOGLE_GEOCODE_SOURCE", "Favourite", favouriteAt(u, p.lat, p.lng),
                "enhanced_popular", enhanced(p));
    }

    private JsonObject prediction(Place p, Accounts.User u) {
        return obj("place_id", "place-" + p.id, "structured_formatting", obj("main_text", p.name, "secondary_text", secondLine(p)),
                "location_category", p.category, "favourite", favouriteAt(u, p.lat, p.lng));
    }

    private Reply details(Call c) {
        Place p = byRef(c.query.get("placeid"));
        if (p == null) return plain(obj("status", "NOT_FOUND"));
        return plain(obj("result", obj("geometry", obj("location", latLng(p.lat, p.lng)), "id", String.valueOf(p.id), "place_id", "place-" + p.id,
                "structured_formatting", obj("main_text", p.name, "secondary_text", secondLine(p)), "Favourite", favouriteAt(c.user, p.lat, p.lng),
                "enhanced_popular", enhanced(p)), "status", "OK"));
    }

    /** Reverse geocode (latlng): the places within 1 km, nearest first (at most 5), else the nearest one there is;
     *  forward geocode (address): the places the search finds. */
    private Reply geocode(Call c) {
        double[] at = parse(c.query.get("latlng"));
        List<Place> found = new ArrayList<>(at == null ? search(c.query.get("address"), null, 5) : places);
        if (at != null) {
            found.sort(Comparator.comparingDouble(p -> distance(at, new double[]{p.lat, p.lng})));
            found = found.subList(0, (int) Math.max(1, Math.min(5, found.stream().filter(p -> distance(at, new double[]{p.lat, p.lng}) <= 1000).count())));
        }
        JsonArray results = new JsonArray();
        for (Place p : found) {
            JsonArray parts = new JsonArray();
            parts.add(obj("long_name", p.name, "short_name", p.name, "types", List.of(p.type)));
            if (p.street != null) parts.add(obj("long_name", p.street, "short_name", p.street, "types", List.of("route")));
            parts.add(obj("long_name", p.locality, "short_name", p.locality, "types", List.of("locality", "political")));
            parts.add(obj("long_name", p.postcode, "short_name", p.postcode, "types", List.of("postal_code")));
            parts.add(obj("long_name", country, "short_name", countryCode, "types", List.of("country", "political")));
            results.add(obj("address_components", parts, "formatted_address", p.name + ", " + secondLine(p) + ", " + country,
                    "geometry", obj("location", latLng(p.lat, p.lng), "location_type", "ROOFTOP", "viewport",
                            obj("northeast", latLng(p.lat + 0.0015, p.lng + 0.0015), "southwest", latLng(p.lat - 0.0015, p.lng - 0.0015))),
                    "place_id", "place-" + p.id, "types", List.of(p.type), "Favourite", favouriteAt(c.user, p.lat, p.lng), "enhanced_popular", enhanced(p)));
        }
        return plain(obj("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    // ---- routes ----

    /** Directions from origin through the waypoints to destination: one leg per stretch, the whole as a polyline. */
    JsonObject directions(List<double[]> stops) {
        JsonArray legs = new JsonArray();
        List<double[]> all = new ArrayList<>(List.of(stops.get(0)));
        for (int i = 1; i < stops.size(); i++) {
            List<double[]> leg = path(stops.get(i - 1), stops.get(i));
            long m = Math.round(length(leg)), sec = seconds(m);
            legs.add(obj("distance", obj("value", m, "text", String.format(Locale.UK, "%.1f km", m / 1000.0)),
                    "duration", obj("value", sec, "text", (sec + 59) / 60 + " mins"), "duration_in_traffic", obj("value", sec, "text", (sec + 59) / 60 + " mins")));
            all.addAll(leg.subList(1, leg.size()));
        }
        double n = -90, e = -180, sLat = 90, w = 180;
        for (double[] p : all) { n = Math.max(n, p[0]); sLat = Math.min(sLat, p[0]); e = Math.max(e, p[1]); w = Math.min(w, p[1]); }
        return obj("bounds", obj("northeast", latLng(n, e), "southwest", latLng(sLat, w)), "legs", legs, "overview_polyline", obj("points", encode(all)));
    }

    private Reply route(Call c) {
        List<double[]> stops = new ArrayList<>();
        stops.add(parse(c.query.get("origin")));
        if (c.query.get("waypoints") != null) for (String w : c.query.get("waypoints").split("\\|")) stops.add(parse(w));
        stops.add(parse(c.query.get("destination")));
        if (stops.contains(null)) return plain(obj("routes", new JsonArray(), "status", "INVALID_REQUEST"));
        return plain(obj("routes", arr(List.of(directions(stops))), "status", "OK"));
    }

    /** The points given, with points every 20 m (at most 200) between them when asked to interpolate. */
    private Reply snap(Call c) {
        JsonArray out = new JsonArray();
        String[] given = String.valueOf(c.query.get("path")).split("\\|");
        double[] last = null;
        for (int i = 0; i < given.length; i++) {
            double[] p = parse(given[i]);
            if (p == null) return plain(obj("snappedPoints", new JsonArray()));
            if (last != null && "true".equals(c.query.get("interpolate")))
                for (int k = 1, n = (int) Math.min(200, distance(last, p) / 20); k < n; k++)
                    out.add(obj("location", obj("latitude", last[0] + (p[0] - last[0]) * k / n, "longitude", last[1] + (p[1] - last[1]) * k / n)));
            out.add(obj("location", obj("latitude", p[0], "longitude", p[1]), "originalIndex", i));
            last = p;
        }
        return plain(obj("snappedPoints", out));
    }

    // ---- recents and favourites ----

    /** The addresses of the user's bookings, newest first, each once; near a point: those within 200 m, nearest first. */
    List<JsonObject> recents(Accounts.User u, double[] near) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Rides.Booking b : s.rides.bookingsOf(u))
            for (int k = b.stops.size() - 1; k >= 0; k--) {
                JsonObject a = b.stops.get(k);
                double[] at = point(a);
                String type = k == 0 ? "Pickup" : k == b.stops.size() - 1 ? "Destination" : "Via";
                if (at == null || !seen.add(str(a, "FirstLine") + Math.round(at[0] * 1e4) + Math.round(at[1] * 1e4))) continue;
                if (near != null && distance(near, at) > 200) continue;
                out.add(obj("AddressId", 0, "FirstLine", str(a, "FirstLine"), "OriginalFirstLine", str(a, "OriginalFirstLine"),
                        "SecondLine", str(a, "SecondLine"), "DisplaySecondLine", str(a, "SecondLine"), "Latitude", at[0], "Longitude", at[1],
                        "RecentId", b.id + "-" + k, "RecentType", type, "Source", "RECENT", "Favourite", favouriteAt(u, at[0], at[1]),
                        "enhanced_popular", enhanced(nearest(at, 50))));
            }
        if (near != null) out.sort(Comparator.comparingDouble(o -> distance(near, new double[]{o.get("Latitude").getAsDouble(), o.get("Longitude").getAsDouble()})));
        return out;
    }

    List<Favourite> favourites(Accounts.User u) { return favourites.computeIfAbsent(u, k -> new ArrayList<>()); }

    private JsonObject favouriteAt(Accounts.User u, double lat, double lng) {
        if (u == null) return null;
        for (Favourite f : favourites(u))
            if (distance(new double[]{lat, lng}, new double[]{f.lat, f.lng}) < 25)
                return obj("FavouriteCategoryType", String.valueOf(f.category), "FavouriteId", f.id, "Title", f.title);
        return null;
    }

    private JsonObject favourite(Favourite f) {
        return obj("AddressId", f.ref, "Text", f.text, "FavouriteId", f.id, "Title", f.title, "Latitude", f.lat, "Longitude", f.lng,
                "FavouriteCategoryType", String.valueOf(f.category), "EnhancedPopular", enhanced(byRef(f.ref)));
    }

    /** Adds (Home and Work once each: a new one replaces the old), renames or moves a favourite. */
    private Reply saveFavourite(Call c) {
        List<Favourite> list = favourites(c.user);
        long id = (long) num(c.body, "favouriteId", 0);
        Favourite f = list.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (id != 0 && f == null) return error("error101", "This favourite no longer exists");
        String category = str(c.body, "categoryType"), text = str(c.body, "addressText");
        double[] at = point(c.body);
        if (f == null && (text == null || at == null)) return error("error101", "Please choose an address");
        if (f == null) { f = new Favourite(); f.id = s.newId(); list.add(f); }
        if (category != null) {
            Favourite self = f;
            f.category = category.equals("Home") ? 1 : category.equals("Work") ? 2 : 0;
            if (f.category != 0) list.removeIf(x -> x != self && x.category == self.category);
        }
        if (text != null) f.text = text;
        if (at != null) { f.lat = at[0]; f.lng = at[1]; f.ref = str(c.body, "pointOfInterestId") != null ? str(c.body, "pointOfInterestId") : str(c.body, "placeId"); }
        if (str(c.body, "favouriteName") != null) f.title = str(c.body, "favouriteName");
        if (f.title == null) f.title = f.category == 1 ? "Home" : f.category == 2 ? "Work" : f.text.split(",")[0];
        return ok(f.id);
    }
}
