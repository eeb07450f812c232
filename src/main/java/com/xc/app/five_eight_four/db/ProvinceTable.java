/*
 * Maps one province record to the xUtils table Province, keeping the id primary key apart from the
 * Province_id value and the name. CityTable rows hold a Province_id int of the same type, though
 * neither class links to the other; the two-argument constructor leaves id unset.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Province")
public class ProvinceTable {

  @Column(name = "id", isId = true)
  private int id;

  @Column(name = "Province_id")
  private int Province_id;

  @Column(name = "name")
  private String name;

  public ProvinceTable(int province_id, String name) {
    Province_id = province_id;
    this.name = name;
  }

  public ProvinceTable() {
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getProvince_id() {

    return Province_id;
  }

  public void setProvince_id(int province_id) {
    Province_id = province_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
