/*
 * HashMap filled once in its constructor with two entries, the diagnosis type name and the system
 * info text; it is the payload posted when the diagnose screen is destroyed.
 */
package com.opera.max.ui.v5;

import java.util.HashMap;

import com.opera.max.core.info.SystemInfoProvider;
import com.opera.max.diagnose.DiagnoseType;

final class ExceptionDiagnoseActivity$2 extends HashMap<String, String> {
      private final ExceptionDiagnoseActivity activity;
      private final DiagnoseType type;

      ExceptionDiagnoseActivity$2(ExceptionDiagnoseActivity activity, DiagnoseType type) {
          this.activity = activity;
          this.type = type;
          // The type must be non-null; the activity defaults it to None.
          put("type", this.type.name());
          put("data", SystemInfoProvider.getInstance().getInfo().toString());
      }
 }
