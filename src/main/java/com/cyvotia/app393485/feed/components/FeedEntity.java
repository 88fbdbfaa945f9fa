/*
 * ORMLite join row that links one Feed to one Entity. Each foreign field stores the id of the
 * related row in the feed_id or entity_id column, and id is generated by the database on insert.
 * The empty constructor lets ORMLite build rows that it reads.
 */
package com.cyvotia.app393485.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {

  @DatabaseField(foreign = true, columnName = "feed_id")
  private Feed feed;
  @DatabaseField(foreign = true, columnName = "entity_id")
  private Entity entity;
  @DatabaseField(generatedId=true)
  private Integer id;

  public FeedEntity() {

  }

  public FeedEntity(Feed feed, Entity entity) {
    this.feed = feed;
    this.entity = entity;
  }

  public final Feed getFeed() {
    return feed;
  }

  public final void setFeed(Feed feed) {
    this.feed = feed;
  }

  public final Entity getEntity() {
    return entity;
  }

  public final void setEntity(Entity entity) {
    this.entity = entity;
  }

  public final Integer getId() {
    return id;
  }

  public final void setId(Integer id) {
    this.id = id;
  }
}
