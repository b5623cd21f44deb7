/*
 * Orders the course-row maps built by ListAll by their courseTitle strings, using String's
 * case-sensitive natural order. A row without a title throws.
 */
package com.tellerex.flashcard.demo_base;

import java.util.Comparator;
import java.util.Map;

class CourseTitleComparator implements Comparator {
  public CourseTitleComparator() {
  }

  @Override
  public int compare(Object o1,Object o2) {
    Map x1 = (Map)o1;
    Map x2 = (Map)o2;
    return ((String)x1.get("courseTitle")).compareTo(
                (String)x2.get("courseTitle"));
  }
}
