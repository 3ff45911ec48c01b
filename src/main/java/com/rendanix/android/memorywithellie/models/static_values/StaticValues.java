package com.rendanix.android.memorywithellie.models.static_values;

import com.rendanix.android.memorywithellie.R;

/**
 * The cards of the "vegetables" flavour: each face and, in the same order, its name.
 */
public class StaticValues {

    public static final int[] CARDS = {
            R.drawable.carrot,
            R.drawable.tomato,
            R.drawable.cucumber,
            R.drawable.eggplant,
            R.drawable.corn,
            R.drawable.potato,
            R.drawable.cauliflower,
            R.drawable.onion
    };

    public static final String[] CARDS_NAME = {
            "Carrot",
            "Tomato",
            "Cucumber",
            "Eggplant",
            "Corn",
            "Potato",
            "Cauliflower",
            "Onion"
    };
}
