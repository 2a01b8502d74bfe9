/*
 * ORMLite row of the JsonData table: url is the primary key, so each URL holds one body, and
 * LONG_STRING stores json as long text rather than a sized string column.
 */
package cn.lanveza.data.request.impl.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached response body, one row per request URL.
 */
@DatabaseTable(tableName = "JsonData")
public class JsonData {
    @DatabaseField(id = true)
    String url;

    @DatabaseField(dataType = DataType.LONG_STRING)
    String json;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
