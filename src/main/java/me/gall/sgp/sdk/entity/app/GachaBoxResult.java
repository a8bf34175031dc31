package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;
import java.util.Arrays;

public class GachaBoxResult implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String[] prizes;
    /**
     * Primitive int, so it defaults to 0 and is never null, unlike the boxed fields in the other
     * entities.
     */
    private int quality;

    /**
     * @return {@link #prizes}
     */
    public String[] getPrizes() {
        // Returns the stored array itself. Changes made by the caller show up in this object.
        return prizes;
    }

    /**
     * @return {@link #quality}
     */
    public int getQuality() {
        return quality;
    }

    /**
     * @param prizes 要设置的 {@link #prizes}
     */
    public void setPrizes(String[] prizes) {
        this.prizes = prizes;
    }

    /**
     * @param quality 要设置的 {@link #quality}
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Arrays.toString prints the elements, and "null" when prizes is null.
        return "GachaBoxResult [prizes=" + Arrays.toString(prizes) + ", quality=" + quality + "]";
    }
}
