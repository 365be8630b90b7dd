/*
 * Holds a chest's name, order text and image resource id in final fields, and compares two chests
 * by all three values. Two objects with the same fields are equal and have the same hash code, so
 * the class can serve as a map key or set element.
 */
package in.cysatra.clashroyalechestcycle;

public  class ChestInfo {

        final String chestName;
        final String chestOrder;
        final int chestImage;

        public ChestInfo(String chestName, String chestOrder, int chestImage){
            this.chestName = chestName;
            this.chestOrder = chestOrder;
            this.chestImage = chestImage;
        }

        /**
         * equals asks the other object through this method as well, so a subclass that overrides
         * it to reject plain ChestInfo objects keeps equality symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof ChestInfo;
        }

        public int getChestImage() {
            return this.chestImage;
        }

        public String getChestName() {
            return this.chestName;
        }

        public String getChestOrder() {
            return this.chestOrder;
        }

        /**
         * Two objects match only when each accepts the other through canEqual, their names and
         * orders are equal (two nulls count as equal), and their image ids are the same.
         */
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ChestInfo)) {
                return false;
            }
            final ChestInfo other = (ChestInfo) o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$chestName = this.getChestName();
            final Object other$chestName = other.getChestName();
            if (this$chestName == null) {
                if (other$chestName != null) {
                    return false;
                }
            } else if (!this$chestName.equals(other$chestName)) {
                return false;
            }
            final Object this$chestOrder = this.getChestOrder();
            final Object other$chestOrder = other.getChestOrder();
            if (this$chestOrder == null) {
                if (other$chestOrder != null) {
                    return false;
                }
            } else if (!this$chestOrder.equals(other$chestOrder)) {
                return false;
            }
            return this.getChestImage() == other.getChestImage();
        }

        /**
         * Folds the fields together with multiplier 59 and uses 43 for a null string. For example,
         * a null name, a null order and image 5 give 1*59+43=102, then 102*59+43=6061, then
         * 6061*59+5=357604.
         */
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $chestName = this.getChestName();
            result = result * PRIME + (($chestName == null) ? 43 : $chestName.hashCode());
            final Object $chestOrder = this.getChestOrder();
            result = result * PRIME + (($chestOrder == null) ? 43 : $chestOrder.hashCode());
            result = result * PRIME + this.getChestImage();
            return result;
        }

        public String toString() {
            return "Chest(chestName=" + this.getChestName() + ", chestOrder=" + this.getChestOrder() + ", chestImage=" + this.getChestImage() + ")";
        }

}
