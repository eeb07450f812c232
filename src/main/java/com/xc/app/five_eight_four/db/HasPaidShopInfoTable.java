/*
 * Maps one purchased-item record to the xUtils table HasPaidShopInfoTable: a sacrifice id, a name,
 * the int numb, an isplay flag and an int buyrecordid. The five-argument constructor fills all of
 * these and leaves the id primary key unset, while the no-argument one lets the mapper instantiate
 * rows it reads.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已购买店铺商品信息存储本地
 */

@Table(name = "HasPaidShopInfoTable")
public class HasPaidShopInfoTable {

  @Column(name = "id", isId = true)
  private int id;

  @Column(name = "sacrifice_id")
  private String sacrifice_id;//祭祀id
  @Column(name = "name")
  private String name;
  @Column(name = "numb")
  private int numb;

  public HasPaidShopInfoTable(String sacrifice_id, String name, int numb, boolean isplay, int buyrecordid) {
    this.sacrifice_id = sacrifice_id;
    this.name = name;
    this.numb = numb;
    this.isplay = isplay;
    this.buyrecordid = buyrecordid;
  }

  public HasPaidShopInfoTable() {
  }

  /**
   * These two columns sit below the constructors but are mapped like the rest, since the
   * annotations, not the field position, make them columns.
   */
  @Column(name = "isplay")
  private boolean isplay;
  @Column(name = "buyrecordid")
  private int buyrecordid;

  public String getSacrifice_id() {
    return sacrifice_id;
  }

  public void setSacrifice_id(String sacrifice_id) {
    this.sacrifice_id = sacrifice_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getNumb() {
    return numb;
  }

  public void setNumb(int numb) {
    this.numb = numb;
  }

  public boolean isplay() {
    return isplay;
  }

  public void setIsplay(boolean isplay) {
    this.isplay = isplay;
  }

  public int getBuyrecordid() {
    return buyrecordid;
  }

  public void setBuyrecordid(int buyrecordid) {
    this.buyrecordid = buyrecordid;
  }
}
