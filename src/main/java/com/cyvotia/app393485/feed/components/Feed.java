package com.cyvotia.app393485.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * One downloaded feed, stored by url. Its entries are linked through FeedEntity and are not a
 * column of this table.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

  /**
   * Set by the database on insert; null until the row is stored.
   */
  @DatabaseField(generatedId = true)
  private Integer id;
  @DatabaseField
  private String url;
  @DatabaseField
  private String baseUrl;
  @DatabaseField
  private Date lastUpdated;
  private List<Entity> entries;

  /**
   * ORMLite needs a no-argument constructor to build rows from queries.
   */
  public Feed() {

  }

  public final Integer getId() {
    return id;
  }

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getBaseUrl() {
    return baseUrl;
  }

  public final void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public final void setLastUpdated(Date lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public final List<Entity> getEntries() {
    return entries;
  }

  public final void setEntries(List<Entity> entries) {
    this.entries = entries;
  }

  /**
   * Returns the first entry with this url, or null.
   */
  public final Entity findByUrl(String entryUrl) {
    if (entries != null) {
      for (Entity entity : entries) {
        if (entity.getUrl() != null && entity.getUrl().equals(entryUrl)) {
          return entity;
        }
      }
    }
    return null;
  }
}
