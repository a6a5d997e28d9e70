/**
 * Thirteen global switches, all starting false.
 */
public final class Flags {
   public static boolean flag1;
   public static boolean flag2;
   public static boolean flag3;
   public static boolean flag4;
   public static boolean flag5;
   public static boolean flag6;
   public static boolean flag7;
   public static boolean flag8;
   public static boolean flag9;
   public static boolean flag10;
   public static boolean flag11;
   public static boolean flag12;
   public static boolean flag13;

   static {
      flag1 = false;
      flag2 = false;
      flag3 = false;
      flag4 = false;
      flag5 = false;
      flag6 = false;
      flag7 = false;
      flag8 = false;
      flag9 = false;
      flag10 = false;
      flag11 = false;
      flag12 = false;
      flag13 = false;
   }
}
