// Stand-in for the comic API's data side: one source's data set (stubs/data/wmcomic/<source>.json)
// and the answers to its ?action= requests, in the JSON shapes main, search and vwcomic parse.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Comics {
    private final JSONObject set;
    private final String img;

    /** img is the base URL of this source's images. */
    Comics(String source, String img) throws Exception {
        File f = StandIns.data("wmcomic/" + source + ".json");
        if (!f.isFile()) throw new IllegalArgumentException("no data set " + source);
        set = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        this.img = img;
    }

    String answer(Map<String, String> q) throws JSONException {
        String action = String.valueOf(q.get("action"));
        Object data;
        switch (action) {
            case "getHomeData": {
                // An object of lists (new, weekly, monthly), each named by comic ids in the data.
                JSONObject home = set.getJSONObject("home"), lists = new JSONObject();
                for (Iterator<String> it = home.keys(); it.hasNext(); ) {
                    String key = it.next();
                    List<JSONObject> picked = new ArrayList<>();
                    for (int i = 0; i < home.getJSONArray(key).length(); i++) picked.add(comic(home.getJSONArray(key).getString(i)));
                    lists.put(key, cards(picked));
                }
                data = lists;
                break;
            }
            case "getCategoriesTags":
                data = new JSONObject().put("categories", names("categories")).put("tags", names("tags"));
                break;
            case "getCategoryComics": {
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject c : comics()) {
                    if (matches(c, "categories", "category", q.get("category")) && matches(c, "tags", "tags", q.get("tag"))) hits.add(c);
                }
                int size = set.optInt("pageSize", 6), page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
                data = cards(hits.subList(Math.min((page - 1) * size, hits.size()), Math.min(page * size, hits.size())));
                break;
            }
            case "getSearchComics": {
                String word = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject c : comics()) {
                    if (!word.isEmpty() && c.getString("title").toLowerCase(Locale.ROOT).contains(word)) hits.add(c);
                }
                data = cards(hits);
                break;
            }
            case "getComicChapters": {
                JSONObject c = comic(q.get("id"));
                JSONArray chapters = new JSONArray();
                for (int i = 0; i < c.getJSONArray("chapters").length(); i++) {
                    chapters.put(new JSONObject().put("id", c.getString("id") + "-" + (i + 1))
                            .put("chapterName", c.getJSONArray("chapters").getJSONObject(i).getString("name")));
                }
                data = chapters;
                break;
            }
            case "getChapterImages": {
                // data is a JSON string holding {"images": [{"url": ...}]}, which vwcomic parses again.
                String id = String.valueOf(q.get("id"));
                int cut = id.lastIndexOf('-'), n = cut < 0 ? 0 : Integer.parseInt(id.substring(cut + 1));
                JSONArray chapters = comic(id.substring(0, Math.max(cut, 0))).getJSONArray("chapters");
                if (n < 1 || n > chapters.length()) throw new IllegalArgumentException("no chapter " + id);
                JSONArray images = new JSONArray();
                for (int p = 1; p <= chapters.getJSONObject(n - 1).getInt("pages"); p++) {
                    images.put(new JSONObject().put("url", img + id.substring(0, cut) + "/" + n + "/" + p + ".png"));
                }
                data = new JSONObject().put("images", images).toString();
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        return new JSONObject().put("code", 200).put("data", data).toString();
    }

    int coverColour(String id) throws JSONException {
        return Integer.parseInt(comic(id).getString("color").substring(1), 16);
    }

    /** The comic's colour, lighter by turns from page to page so pages look apart. */
    int pageColour(String id, int chapter, int page) throws JSONException {
        int rgb = coverColour(id), shade = (chapter + page) % 4, out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = rgb >> shift & 0xff;
            out |= (c + (255 - c) * shade / 6) << shift;
        }
        return out;
    }

    private List<JSONObject> comics() throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < set.getJSONArray("comics").length(); i++) all.add(set.getJSONArray("comics").getJSONObject(i));
        return all;
    }

    private JSONObject comic(String id) throws JSONException {
        for (JSONObject c : comics()) if (c.getString("id").equals(id)) return c;
        throw new IllegalArgumentException("no comic " + id);
    }

    private JSONArray cards(List<JSONObject> comics) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : comics) {
            out.put(new JSONObject().put("id", c.getString("id")).put("title", c.getString("title")).put("cover", img + c.getString("id") + ".png"));
        }
        return out;
    }

    private JSONArray names(String list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < set.getJSONArray(list).length(); i++) {
            JSONObject e = set.getJSONArray(list).getJSONObject(i);
            out.put(new JSONObject().put("id", e.getString("id")).put("name", e.getString("name")));
        }
        return out;
    }

    /** A comic matches a category or tag it names (space-separated), or one marked "all". */
    private boolean matches(JSONObject comic, String list, String key, String id) throws JSONException {
        for (int i = 0; i < set.getJSONArray(list).length(); i++) {
            JSONObject e = set.getJSONArray(list).getJSONObject(i);
            if (e.getString("id").equals(id) && e.optBoolean("all")) return true;
        }
        return (" " + comic.optString(key) + " ").contains(" " + id + " ");
    }
}
