/*
 * Maps one row of the xUtils table GifMusicPathTable, pairing a sacrifice id with a stored path
 * string. The id primary key has no getter or setter, and the two-argument constructor leaves it
 * unset.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GifMusicPathTable")
public class GifMusicPathTable {

  @Column(name = "id", isId = true)
  private int id;

  @Column(name = "sacrificeId")
  private String sacrificeId;//祭祀Id

  @Column(name = "path")
  private String path;

  public GifMusicPathTable(String sacrificeId, String path) {
    this.sacrificeId = sacrificeId;
    this.path = path;
  }

  public GifMusicPathTable() {
  }

  public String getSacrificeId() {
    return sacrificeId;
  }

  public void setSacrificeId(String sacrificeId) {
    this.sacrificeId = sacrificeId;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }
}
