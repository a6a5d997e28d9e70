/**
 * Thirteen global switches, all starting false, and the wait flags of the farm helpers. A helper
 * sets its wait flag before a request and polls it; Utils.resetFlags clears it when the reply
 * code arrives.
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

   /** Cleared by reply code 48 (purchase done). */
   public static boolean waitingPurchase;
   /** Cleared by reply code 50. */
   public static boolean waitingSync;
   /** Cleared by reply code 51. */
   public static boolean waitingLoad;
   /** Cleared by reply code 52 (harvest). */
   public static boolean waitingCollect;
   /** Cleared by reply code 59 (shop). */
   public static boolean waitingShop;
   /** The three crop flags are cleared together by reply code 64. */
   public static boolean waitingCropUpdate;
   public static boolean waitingCropAction;
   public static boolean waitingCropCheck;
   /** The four animal flags are cleared together by reply code 65. */
   public static boolean waitingFeed;
   public static boolean waitingAnimalAction;
   public static boolean waitingAnimalUpdate;
   public static boolean waitingAnimalCheck;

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
