/*
 * Keeps at most one button of an array checked, tracked by index and starting at the first. Each
 * button's click consumer moves the selection to its index, rechecks every button and reports the
 * new index to the listener. setSelectedIndex and setSelected change the selection without
 * notifying.
 */
package com.norbevan.book.view.base.button;

import androidx.core.util.Consumer;

public class NorbevanRadioButtonGroup {

    private NorbevanRadioButton[] buttons;
    private Consumer<Integer> listener;
    private int selectedIndex = 0;


    public NorbevanRadioButtonGroup(NorbevanRadioButton[] buttons) {
        this.buttons = buttons;
        updateComponents();
        addListeners();
    }
    public void setOnSelectionChangeListener(Consumer<Integer> listener) {
        this.listener = listener;
    }

    private void updateComponents() {
        int index = 0;
        for (NorbevanRadioButton button : buttons) {
            if (index == this.selectedIndex) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            index++;
        }
    }

    private void addListeners() {
        int index = 0;
        for (NorbevanRadioButton button : buttons) {
            // Copied into a per-iteration local so each lambda captures its own index while the
            // loop counter keeps changing.
            int buttonIndex = index;

            button.setOnClickListener((Consumer<Object>) o -> {
                if (selectedIndex == buttonIndex)
                    return;

                // Example: three buttons with index 0 selected, tap the third. It has already
                // checked itself, then this sets index 2 and unchecks the first, and the listener
                // receives 2.
                setSelectedIndex(buttonIndex);
                if (listener != null) {
                    listener.accept(selectedIndex);
                }
            });

            index++;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateComponents();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelected(Object data) {

        selectedIndex = getIndex(data);
        updateComponents();
    }

    private int getIndex(Object data) {
        int counter = 0;
        for (NorbevanRadioButton norbevanRadioButton : buttons) {
            // Matches by reference identity, not equals; when no button's data matches, the result
            // falls back to 0, selecting the first button.
            if (norbevanRadioButton.getData() == data)
                return counter;
            counter++;
        }
        return 0;
    }

}
