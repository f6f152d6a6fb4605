/*
 * Orders code strings. When two codes share the same leading prefix, the part between prefixLength
 * and endIndex is ranked by where it occurs in a sort-order string. In every other case plain
 * string order decides.
 */
package net.raltaren.system;

import java.util.Comparator;

public class CodeComparator implements Comparator {
   /**
    * Default ranking. Each entry takes three characters, so positions found by indexOf go up in
    * steps of three.
    */
   private String sortOrder = "MW_M1_M2_M3_MS_WN_WK_WE_VC_G__GS_DA_DB_DM_";
   private int prefixLength;
   private int endIndex;

   public CodeComparator(int prefixLength, int endIndex) {
      this.prefixLength = prefixLength;
      this.endIndex = endIndex;
   }

   public CodeComparator(String customOrder, int prefixLength, int endIndex) {
      this.sortOrder = customOrder;
      this.prefixLength = prefixLength;
      this.endIndex = endIndex;
   }

   public int compare(Object obj1, Object obj2) {
      if (obj1 instanceof String && obj2 instanceof String) {
         return this.compareSegments((String)obj1, (String)obj2);
      } else {
         return -1;
      }
   }

   public int compareSegments(String seg1, String seg2) {
      // substring throws StringIndexOutOfBoundsException when a string is shorter than
      // prefixLength, or shorter than endIndex once the prefixes match.
      if (seg1.substring(0, this.prefixLength).equals(seg2.substring(0, this.prefixLength))) {
         String prefix1 = seg1.substring(this.prefixLength, this.endIndex);
         String prefix2 = seg2.substring(this.prefixLength, this.endIndex);
         if (!prefix1.equals(prefix2)) {
            // Equal parts never get here; parts with the same position fall back to plain string
            // order. For example "M1" (index 3) sorts before "WN" (index 15).
            int index1 = this.sortOrder.indexOf(prefix1);
            int index2 = this.sortOrder.indexOf(prefix2);
            // A part that is missing from sortOrder gets index -1, so it sorts before every listed
            // part. For example, "X1" against "MW" gives -1 against 0.
            if (index1 != index2) {
               return index1 > index2 ? 1 : -1;
            }
         }
      }

      return seg1.compareTo(seg2);
   }
}
