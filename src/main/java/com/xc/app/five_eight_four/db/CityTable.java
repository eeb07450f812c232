/*
 * Maps one city record to the xUtils table CityTab, with each annotated field stored as a column.
 * The id column is the primary key and is separate from City_id; the three-argument constructor
 * fills City_id, name and Province_id but leaves id at its default 0.
 */
package com.xc.app.five_eight_four.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CityTab")
public class CityTable {

  @Column(name = "id", isId = true)
  private int id;

  @Column(name = "City_id")
  private int City_id ;

  @Column(name = "name")
  private String name;

  @Column(name = "Province_id")
  private int Province_id ;

  public CityTable(int city_id, String name, int province_id) {
    City_id = city_id;
    this.name = name;
    Province_id = province_id;
  }

  /**
   * Lets the annotation mapper create instances by reflection when it reads rows back.
   */
  public CityTable() {
  }



  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getCity_id() {
    return City_id;
  }

  public void setCity_id(int city_id) {
    City_id = city_id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getProvince_id() {
    return Province_id;
  }

  public void setProvince_id(int province_id) {
    Province_id = province_id;
  }
}
