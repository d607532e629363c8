/*
 * Keeps scene rows in the "scene" table, each keyed by mainframe code, area_id and scene_id and
 * carrying a name, picture and sort position. Lookups bind their filters as string arguments and
 * map each row through fetchDataFromCursor. getSceneById serves as the existence check that
 * addOrUpdate uses to choose between update and add. addOrUpdate writes each scene's list position
 * into sort, and getSceneByAreaId orders by sort, so a list saved for one area is read back in the
 * same order.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneDB extends AbstractDB {

    private final static String TABLE_NAME = "scene";

    private final static String FIELDS =
            "mainframe_code, area_id, scene_id, name, pic, sort";

    public List<Scene> getSceneByMainframe(String mainframeCode) {
        List<Scene> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        sql += " and mainframe_code = ?";
        // Scenes come back grouped by area, but this query does not order them by sort within an
        // area; getSceneByAreaId does.
        sql += " order by mainframe_code, area_id";

        List<String> param = new ArrayList<>();
        param.add(mainframeCode);
        // The parameter list becomes the bind array, one value per "?" in the order the clauses
        // were added.
        Cursor cursor = query(sql, param.toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    public List<Scene> getSceneByAreaId(String mainframeCode, int areaId) {
        List<Scene> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        sql += " and mainframe_code = ?";
        sql += " and area_id = ?";
        // Ordering by sort returns scenes in the order they had in the last list passed to
        // addOrUpdate.
        sql += " order by sort";

        List<String> param = new ArrayList<>();
        param.add(mainframeCode);
        param.add(String.valueOf(areaId));
        Cursor cursor = query(sql, param.toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    public Scene getSceneById(String mainframeCode, int areaId, int sceneId) {
        List<Scene> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        sql += " and mainframe_code = ?";
        sql += " and area_id = ?";
        sql += " and scene_id = ?";
        // The three equality filters already fix one key, so this ordering only decides which row
        // comes first if more than one matches.
        sql += " order by mainframe_code, area_id";

        List<String> param = new ArrayList<>();
        param.add(mainframeCode);
        param.add(String.valueOf(areaId));
        param.add(String.valueOf(sceneId));
        Cursor cursor = query(sql, param.toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // Returns the first matching scene or null; null makes addOrUpdate insert instead of
        // update.
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public boolean add(Scene s) {
        boolean result = false;
        ContentValues values = getContentValues(s);
        if (values != null) {
            result = insert(TABLE_NAME, null, values) > 0 ? true : false;
        }
        return result;
    }

    public boolean update(Scene s) {
        boolean result = false;
        ContentValues values = getContentValues(s);
        if (values != null) {
            // The where arguments and the new values come from the same object, so the key columns
            // are rewritten with the values they already have and only name, pic and sort actually
            // change.
            result = update(TABLE_NAME, values, "mainframe_code=? and area_id=? and scene_id=?", new String[]{s.getMainframeCode(), "" + s.getAreaId(), "" + s.getSceneId()}) > 0 ? true : false;
        }
        return result;
    }

    /**
     * Each scene's sort is set to its index before saving; for example, a list of three scenes
     * stores sort 0, 1 and 2. A lookup per scene decides update or insert, the result of each
     * write is ignored, and the method returns true.
     */
    public boolean addOrUpdate(List<Scene> scenes) {
        for (int i = 0; i < scenes.size(); i++) {
            Scene s = scenes.get(i);
            s.setSort(i);
            boolean isExist = getSceneById(s.getMainframeCode(), s.getAreaId(), s.getSceneId()) != null;
            if (isExist) {
                update(s);
            } else {
                add(s);
            }
        }
        return true;
    }

    /**
     * The area id arrives already as a string and is bound as given; all scenes of that area are
     * removed.
     */
    public boolean deleteByMainframeCode(String mainframeCode, String areaId) {
        return delete(TABLE_NAME, "mainframe_code=? and area_id=?", new String[]{mainframeCode, areaId}) > 0;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        return delete(TABLE_NAME, "mainframe_code=? ", new String[]{mainframeCode}) > 0;
    }

    /**
     * Deletes by scene id across every area of the mainframe.
     */
    public boolean deleteBySceneid(String mainframeCode, int sceneid) {
        return delete(TABLE_NAME, "mainframe_code=? and scene_id=?", new String[]{mainframeCode, String.valueOf(sceneid)}) > 0;
    }

    private ContentValues getContentValues(Scene s) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", s.getMainframeCode());
        values.put("area_id", s.getAreaId());
        values.put("scene_id", s.getSceneId());
        values.put("name", s.getName());
        values.put("pic", s.getPic());
        values.put("sort", s.getSort());
        return values;
    }

    /**
     * Reads columns by name, so each name here must be in FIELDS.
     */
    private Scene fetchDataFromCursor(Cursor c) {
        Scene s = new Scene();
        s.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        s.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        s.setSceneId(c.getInt(c.getColumnIndex("scene_id")));
        s.setName(c.getString(c.getColumnIndex("name")));
        s.setPic(c.getString(c.getColumnIndex("pic")));
        s.setSort(c.getInt(c.getColumnIndex("sort")));
        return s;
    }
}
