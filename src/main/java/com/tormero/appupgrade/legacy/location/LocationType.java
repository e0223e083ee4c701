package com.tormero.appupgrade.legacy.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface to define the types of locations used by this api
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LocationType {
  /**
   * The users device location
   */
  String DEVICE = "device";

  /**
   * The location set on a listing
   */
  String POST = "post";

  /**
   * The location set on a search
   */
  String SEARCH = "search";

  /**
   * Retention is SOURCE only, so nothing limits callers to these strings at runtime.
   */
  String UNKNOWN = "unknown";
}
