/*
 * Data holder pairing a numeric alarm type id with a name string.
 */
package com.valravia.intelligent.debug.model;

public class AlarmType extends BaseModel {

  private static final long serialVersionUID = 1L;
  
  private int alarmTypeId;
  /**
   * The getter and setter names follow this field's spelling, so any code that maps by property
   * name must use it as written.
   */
  private String alarmTypeNmae;
  public int getAlarmTypeId() {
    return alarmTypeId;
  }
  public void setAlarmTypeId(int alarmTypeId) {
    this.alarmTypeId = alarmTypeId;
  }
  public String getAlarmTypeNmae() {
    return alarmTypeNmae;
  }
  public void setAlarmTypeNmae(String alarmTypeNmae) {
    this.alarmTypeNmae = alarmTypeNmae;
  }

}
