/*
 * Routes every key press on this MIDP canvas to the handler for the current screen, which is a
 * numeric id held in the static field state. Each case reads and updates the shared cursor fields
 * (menuIndex, listCursor, listTop, choice and others) and moves between screens through setState,
 * often returning to prevState. Some screens pass the key straight to game logic, the battle, the
 * billing dialog or the text-input handler instead. Gameplay effects such as gold, skills,
 * recipes, cooking and saving go through GameData and the game object, so this class holds only
 * screen and cursor state.
 */
import javax.microedition.lcdui.Canvas;

/**
 * The platform calls keyPressed on this Canvas once for each key press; all the screen and cursor
 * fields below are read and written by that one dispatch.
 */
public final class MainCanvas extends Canvas {
    public static final int kNoKey = -2;
    /**
     * These named ids share their values with cases in keyPressed, which switches on the numbers
     * directly, so changing a constant here does not change which case handles that screen.
     */
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_SOUND = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_SAVE_SLOTS = 27;
    protected static final byte STATE_ITEM_LIST = 102;
    protected static final byte STATE_SKILL_TREE = 107;
    protected static final byte STATE_CONFIRM_BUY = 44;
    protected static final byte STATE_LEARN_SKILL = 68;
    protected static final byte STATE_INPUT = 66;
    /**
     * Current screen id. The negative ids form a startup chain that any key advances one step,
     * from -5 up to -1; the field starts at -4, so the first accepted key moves to -3.
     */
    static byte state = -4;
    /**
     * Screen that Back keys return to in the sound, help, save/load, item-action and confirmation
     * screens, so it has to name a valid screen whenever one of those is open.
     */
    static byte prevState = -4;
    /**
     * Cursor shared by several screens: main menu rows 0..6, in-game menu rows 0..4, page index in
     * screens 5 and 6, shop rows, store rows 0..3 and the 11-row skill-learning list. In screen -1
     * it is only compared against 5.
     */
    static int menuIndex = 0;
    public static int counter = 0;
    /**
     * Any positive value makes keyPressed drop the key entirely, with no flags set.
     */
    static byte inputDelay;
    GameData game;
    static Billing billing;
    SoundPlayer sound = new SoundPlayer();
    /**
     * Set together with the switch to screen 28: 29 from the field's menu key, 34 from the '*'
     * key, 7 from Back in the game menu.
     */
    byte returnState;
    public static String promptText;
    /**
     * Stays false until the first key reaches the main menu; that key only sets it and is not
     * acted on.
     */
    boolean menuReady = false;
    /**
     * Selected entry of the six-entry game menu (screen 29), wrapping between 0 and 5.
     */
    byte menuCursor;
    /**
     * Row count of the recipe shop list; it equals the length of shopRecipes, and both the
     * five-row window and the wrap in screen 69 use it.
     */
    static byte recipeShopSize = 11;
    /**
     * Recipe ids sold in screen 69, indexed by listCursor.
     */
    byte[] shopRecipes = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /**
     * Recipe ids for the list in screen 70; its length bounds that list's cursor and five-row
     * window.
     */
    static byte[] bonusRecipes;
    /**
     * Position in GameData.recipes on the cooking screen (60); it wraps over that array's length.
     */
    int recipeIndex = 0;
    /**
     * Must be true before confirm on the recipe list opens the amount screen (61).
     */
    boolean canCook = false;
    int maxCookAmount;
    /**
     * Cooking amount in screen 61; starts at 1 on entry and stays between 1 and maxCookAmount.
     */
    int cookAmount = 0;
    /**
     * Once true, confirm in screen 61 no longer cooks, so one visit cooks at most once.
     */
    boolean cookDone = false;
    /**
     * Equipment slot on the equip screen (30), cycling through four slots 0..3.
     */
    byte equipSlot;
    /**
     * Row in equipOptions on screen 40; it stops at both ends instead of wrapping.
     */
    byte equipCursor;
    byte[] listItems;
    /**
     * Options for the chosen slot, filled from findEquipOptions when confirm is pressed on screen
     * 30.
     */
    byte[][] equipOptions;
    /**
     * Cursor and first visible row of a list shown five rows at a time; listSize is the row count.
     * Most Back handlers reset listCursor and listTop to 0 so the next list opens at the top.
     */
    byte listCursor;
    byte bagTab;
    int listSize = 0;
    int listTop = 0;
    /**
     * Quantity chosen in screens 39 and 112; it wraps from 9 to 1 and from 1 to 9.
     */
    byte quantity;
    /**
     * Cursor in the item action menu (35). It runs from 0 to actionCount inclusive, so a menu
     * shows actionCount + 1 entries.
     */
    byte actionCursor;
    byte actionCount;
    /**
     * In screen 102 this field is set to the GameData.consumables array itself, so it points at
     * that array rather than a copy.
     */
    byte[][] bagItems = new byte[40][3];
    /**
     * Two-way choice in the confirmation screens: 0 is the accepting option and 1 the other;
     * horizontal keys pick it.
     */
    byte choice;
    byte[][] panelRects = {{0, 0, 54, 35}, {55, 36, 54, 35}, {0, 36, 54, 35}, {55, 0, 54, 35}};
    /**
     * Party member aimed at in screens 37, 45 and 109; it wraps over GameData.party.
     */
    byte targetIndex;
    /**
     * Set by the confirm key in target and confirmation screens; the actual use of the item, skill
     * or purchase is not done in keyPressed.
     */
    boolean confirmed;
    byte skillCursor;
    /**
     * Which of a member's two skill-tree branches is selected; the tree row used is selectedMember
     * * 2 + treeColumn, so each member owns two consecutive rows.
     */
    byte treeColumn;
    /**
     * Number of rows in the skill list (32); skillCursor stays between 0 and skillCount - 1.
     */
    byte skillCount;
    /**
     * Confirm on the skill list opens target selection only while this is true.
     */
    boolean canCast;
    /**
     * Upgrade progress used by screen 108: it increases when a branch levels up and is set to 9
     * once it reaches 8 or when the branch is at its cap; it starts at 1.
     */
    byte upgradeStep = 1;
    byte upgradeAnim = 0;
    /**
     * Member whose skill tree and skill points screen 108 changes; that screen uses this index,
     * not GameData.memberIndex.
     */
    static int selectedMember = 0;
    /**
     * Save slot, toggled between 0 and 1; the main menu's first entry and the in-game save entry
     * both reset it to 0.
     */
    byte saveSlot;
    /**
     * Set by confirm on the save screen (12); while true, Back and slot changes are ignored there.
     */
    boolean saveInProgress;
    /**
     * Any positive value blocks all keys, like inputDelay and busy.
     */
    static byte keyLock = 0;
    /**
     * Selected row of the choice dialog (11), kept between 0 and choices.length - 1; set to -1
     * when the dialog is cancelled.
     */
    static int choiceIndex;
    static String[] choices;
    /**
     * Allows Back to close the choice dialog; without it only a confirm key closes it.
     */
    static boolean choiceCancelable;
    /**
     * Set by the select keys in the text screens (10 and 21); keyPressed never clears it.
     */
    static boolean textAdvance;
    static byte fontHeight = 16;
    /**
     * Page count that caps menuIndex in screens 5 and 6 and helpPage in screen 34.
     */
    int pageCount;
    /**
     * Set for every key that passes the input gate, whatever the screen.
     */
    static boolean keyPressedFlag;
    /**
     * Set by any of the keys -5, 53 (the 5 key) or -6 that pass the gate, in every screen;
     * keyPressed never clears it.
     */
    public static boolean confirmPressed = false;
    /**
     * Cutscene step; a key press only matters when it is 4, and then jumps it to 10.
     */
    public static byte sceneStep;
    /**
     * While true every key is ignored.
     */
    public static boolean busy;
    /**
     * Screen restored when a key is pressed on the pause screen (9).
     */
    byte pausedState;
    int frameCounter = 0;
    /**
     * Page of screen 34, between 0 and pageCount - 1 with no wrap.
     */
    static byte helpPage;
    /**
     * Rows in the shop (46); the cursor wraps over 0..shopEntryCount - 1, which matches the five
     * entries of shopProducts.
     */
    static byte shopEntryCount = 5;
    static byte pendingState;
    /**
     * Product id for each shop row, passed to Billing.canBuy and buy.
     */
    int[] shopProducts = {0, 1, 4, 46, 6};
    /**
     * Rows in the store menu (67), where the cursor wraps over 0..3.
     */
    static byte storeEntryCount = 4;
    /**
     * First visible row of a six-row window over the 11 rows of the skill-learning list (68).
     */
    int learnTop = 0;
    /**
     * Titles listed on screen 115; only the array length is used in keyPressed, to wrap the
     * recommendation cursor.
     */
    String[] recommendedGames = {"\u795e\u5973\u5929\u9b54\u5251", "\u9b54\u4ed9\u5251\u7f18-\u6843\u82b1\u52ab",
            "\u98ce\u6d41\u6b66\u72b6\u5143\u82cf\u4e5e\u513f", "\u53e3\u888b\u897f\u6e38-\u4f0f\u9b54\u5f55"};
    /**
     * Scroll offset for the recommendation screen; every cursor move sets it back to 0.
     */
    byte recommendScroll;

    // Dispatches a key press to the handler of the current screen state.
    public void keyPressed(int keyCode) {
        // A key is handled only when no lock, delay or busy flag is active; a blocked key changes
        // nothing, not even confirmPressed or keyPressedFlag.
        if (keyLock <= 0 && inputDelay <= 0 && !busy) {
            // -5, 53 and -6 count as confirm keys in this flag for every screen, even where the
            // screen's own case treats them differently.
            if (keyCode == -5 || keyCode == 53 || keyCode == -6) {
                confirmPressed = true;
            }
            keyPressedFlag = true;
            // The label lets the discard-confirmation screen (36) leave the whole dispatch and
            // skip the shared cursor reset that follows its inner switch.
            dispatch: switch (state) {
                // Startup screens -5, -4 and -3 advance one step on any key; -4 also records a
                // tracking mark on the way out.
                case -5:
                    setState((byte) -4);
                    break;
                case -4:
                    setState((byte) -3);
                    Tracker.mark(249);
                    break;
                case -3:
                    setState((byte) -2);
                    break;
                case -2:
                    // sound on/off prompt
                    switch (keyCode) {
                        // -7 mutes: it zeroes both the player volume and the stored volume, then
                        // calls play with -1 arguments before going on to screen -1.
                        case -7:
                            SoundPlayer.setVolume(0);
                            SoundPlayer.volume = 0;
                            SoundPlayer.play(-1, -1);
                            setState((byte) -1);
                            break;
                        case -6:
                        case -5:
                        // Any confirm key keeps sound on and starts playback with 1 before moving
                        // to -1; other keys leave the prompt open.
                        case 53:
                            SoundPlayer.play(1, -1);
                            setState((byte) -1);
                            break;
                        default:
                            break;
                    }
                    break;
                case -1:
                    // Screen -1 ignores keys until menuIndex has reached 5, then opens the main
                    // menu.
                    if (menuIndex >= 5) {
                        setState((byte) 2);
                    }
                    break;
                case 0:
                    // Only -6 leaves screen 0, going to the main menu; every other key is ignored.
                    switch (keyCode) {
                        case -6:
                            setState((byte) 2);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // The first key after arriving skips this block and only sets menuReady, so a
                    // key held over from the previous screen cannot pick a menu row.
                    if (menuReady) {
                        switch (keyCode) {
                            // -7 on the main menu opens the recommendation screen (115) and
                            // records a tracking mark.
                            case -7:
                                Tracker.mark(195);
                                setState((byte) 115);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                switch (menuIndex) {
                                    // Row 0 opens the load screen (27) with slot 0 selected.
                                    case 0:
                                        saveSlot = 0;
                                        setState((byte) 27);
                                        break;
                                    case 1:
                                        // Row 1 starts a new game; mapPending is set after the
                                        // switch to screen 1 so the map is loaded from there.
                                        this.game.newGame();
                                        setState((byte) 1);
                                        GameData.mapPending = true;
                                        break;
                                    case 2:
                                        setState((byte) 4);
                                        break;
                                    case 3:
                                        setState((byte) 5);
                                        break;
                                    case 4:
                                        setState((byte) 6);
                                        break;
                                    case 5:
                                        setState((byte) 17);
                                        break;
                                    case 6:
                                        // Row 6 quits through the MIDlet.
                                        GameMIDlet.instance.quit();
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case -2:
                            case 56:
                                // Seven rows, 0..6, wrapping at both ends: 6 moves to 0 and 0
                                // moves back to 6.
                                menuIndex = menuIndex == 6 ? 0 : menuIndex + 1;
                                break;
                            case -1:
                            case 50:
                                menuIndex = menuIndex == 0 ? 6 : menuIndex - 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    menuReady = true;
                    break;
                // In-game menu with five rows; -11 or -7 goes back to the game menu (29).
                case 3:
                    switch (keyCode) {
                        case -11:
                        case -7:
                            setState((byte) 29);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (menuIndex) {
                                case 0:
                                    // Row 0 opens help (34), row 1 the save screen (12) with slot
                                    // 0, row 2 screen 5, row 3 sound (4), row 4 screen 18.
                                    setState((byte) 34);
                                    break;
                                case 1:
                                    saveSlot = 0;
                                    setState((byte) 12);
                                    break;
                                case 2:
                                    setState((byte) 5);
                                    break;
                                case 3:
                                    setState((byte) 4);
                                    break;
                                case 4:
                                    setState((byte) 18);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -2:
                        case 56:
                            menuIndex = menuIndex == 4 ? 0 : menuIndex + 1;
                            break;
                        case -1:
                        case 50:
                            menuIndex = menuIndex == 0 ? 4 : menuIndex - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    // volume in steps of 20
                    switch (keyCode) {
                        case -11:
                        case -7:
                            // Back from the sound screen returns to whichever screen opened it,
                            // which can be the main menu or the in-game menu.
                            setState(prevState);
                            break;
                        case -4:
                        case 54:
                            SoundPlayer.volume = (byte) (SoundPlayer.volume == 100 ? 100 : SoundPlayer.volume + 20);
                            SoundPlayer.setVolume(SoundPlayer.volume);
                            break;
                        case -3:
                        case 52:
                            SoundPlayer.volume = (byte) (SoundPlayer.volume == 0 ? 0 : SoundPlayer.volume - 20);
                            SoundPlayer.setVolume(SoundPlayer.volume);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                // Screens 5 and 6 page with horizontal keys, using menuIndex as the page number,
                // kept between 0 and pageCount - 1.
                case 6:
                    switch (keyCode) {
                        case -7:
                            setState(prevState);
                            break;
                        case -4:
                        case 54:
                            if (menuIndex < pageCount - 1) {
                                menuIndex++;
                            }
                            break;
                        case -3:
                        case 52:
                            if (menuIndex > 0) {
                                menuIndex--;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // On the field the game receives every key first; the menu keys below act only
                    // when ConfigData.inputReady is true.
                    this.game.handleKey(keyCode);
                    if (ConfigData.inputReady) {
                        switch (keyCode) {
                            case -7:
                                // -7 opens the shop (46), but only on maps whose menuAllowed flag
                                // is set.
                                if (GameData.maps[GameData.currentMap].menuAllowed) {
                                    setState((byte) 46);
                                }
                                break;
                            case -6:
                                // -6 resets the game-menu and list cursors before showing screen
                                // 28 with returnState 29; on maps without menuAllowed the cursors
                                // are still reset but the screen does not change.
                                menuCursor = 0;
                                listCursor = 0;
                                listTop = 0;
                                actionCount = 0;
                                listCursor = 0;
                                listTop = 0;
                                bagTab = 0;
                                if (GameData.maps[GameData.currentMap].menuAllowed) {
                                    setState((byte) 28);
                                    returnState = 29;
                                }
                                break;
                            // 42 is the '*' key; it also shows screen 28, but with returnState 34,
                            // the help screen.
                            case 42:
                                if (GameData.maps[GameData.currentMap].menuAllowed) {
                                    setState((byte) 28);
                                    returnState = 34;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 8:
                    // Screen 8 goes to screen 18 on any key.
                    setState((byte) 18);
                    break;
                case 9:
                    // Any key ends the pause by assigning state directly, without calling
                    // setState, and resumes sound.
                    state = pausedState;
                    SoundPlayer.resume();
                    break;
                case 10:
                // Only the select keys -5 and 53 advance text; -6 does not, although it still sets
                // confirmPressed.
                case 21:
                    switch (keyCode) {
                        case -5:
                        case 53:
                            textAdvance = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                    switch (keyCode) {
                        case -7:
                            // Back closes the dialog only when choiceCancelable is set, and marks
                            // the cancel with choiceIndex -1.
                            if (choiceCancelable) {
                                setState((byte) 7);
                                choiceIndex = -1;
                            }
                            break;
                        case -6:
                        // Confirm keys return to the field with choiceIndex still on the chosen
                        // row.
                        case -5:
                        case 53:
                            setState((byte) 7);
                            break;
                        case -2:
                        case 56:
                            // The choice cursor is clamped, not wrapped: with three choices it
                            // stops at 2 going down and at 0 going up.
                            choiceIndex = Math.min(choiceIndex + 1, choices.length - 1);
                            break;
                        case -1:
                        case 50:
                            choiceIndex = Math.max(choiceIndex - 1, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 12:
                case 27:
                    switch (keyCode) {
                        case -7:
                            // Back from save or load is refused while a save is in progress.
                            if (!saveInProgress) {
                                setState(prevState);
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // On the save screen, confirm only sets saveInProgress; the break
                            // leaves the key switch.
                            if (state == 12) {
                                saveInProgress = true;
                                break;
                            }
                            if (state == 27) {
                                // On the load screen, a successful loadRecord for the chosen slot
                                // marks the map for loading and goes to screen 1; a failure shows
                                // a one-line message and stays.
                                if (loadRecord(saveSlot, true)) {
                                    GameData.mapPending = true;
                                    setState((byte) 1);
                                } else {
                                    showMessage(new String[]{"\u6ca1\u6709\u8bb0\u5f55"});
                                }
                            }
                            break;
                        case -2:
                        case -1:
                        case 50:
                        case 56:
                            if (!saveInProgress) {
                                // Any vertical key flips the slot between 0 and 1, but not during
                                // a save.
                                saveSlot = (byte) (saveSlot == 0 ? 1 : 0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 19:
                    // In battle the battle object handles every key.
                    this.game.battle.handleKey(keyCode);
                    break;
                case 24:
                    switch (keyCode) {
                        case -7:
                            setState((byte) 14);
                            break;
                        case -6:
                            // On screen 24, -6 calls buy with product 2 and -7 goes to screen 14.
                            buy(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case 25:
                    switch (keyCode) {
                        case -7:
                            // Back hides the text view before returning to the field.
                            TextView.visible = false;
                            setState((byte) 7);
                            break;
                        case -2:
                        case 56:
                            menuIndex--;
                            break;
                        case -1:
                        case 50:
                            menuIndex++;
                            break;
                        default:
                            break;
                    }
                    break;
                case 26:
                    // Keys on screen 26 only matter at step 4, where any key skips ahead to step
                    // 10.
                    if (sceneStep == 4) {
                        sceneStep = 10;
                    }
                    break;
                case 29:
                    switch (keyCode) {
                        case -7:
                            // Back from the game menu resets its cursors and shows screen 28 with
                            // returnState 7, the field.
                            menuCursor = 0;
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 28);
                            returnState = 7;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (menuCursor) {
                                case 0:
                                    // Rows 0..5 open status (33), the skill tree (107), the bag
                                    // (31), equipment (30), cooking (60) and the in-game menu (3).
                                    setState((byte) 33);
                                    break;
                                case 1:
                                    setState((byte) 107);
                                    skillCursor = 0;
                                    break;
                                case 2:
                                    setState((byte) 31);
                                    listCursor = 0;
                                    break;
                                case 3:
                                    setState((byte) 30);
                                    equipCursor = 0;
                                    break;
                                case 4:
                                    // Cooking opens only if the party knows at least one recipe.
                                    if (GameData.recipes.length != 0) {
                                        setState((byte) 60);
                                    }
                                    break;
                                case 5:
                                    setState((byte) 3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -4:
                        case 54:
                            // Horizontal keys move across the six entries, wrapping, and reset the
                            // list cursor so the next list starts at the top.
                            menuCursor = (byte) (menuCursor == 5 ? 0 : menuCursor + 1);
                            listCursor = 0;
                            listTop = 0;
                            break;
                        case -3:
                        case 52:
                            menuCursor = (byte) (menuCursor == 0 ? 5 : menuCursor - 1);
                            listCursor = 0;
                            listTop = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 30:
                    switch (keyCode) {
                        case -11:
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 29);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Confirm collects the options for the current member and slot, stores
                            // them in equipOptions and opens the choice list with the cursor on
                            // its first row.
                            setEquipOptions(findEquipOptions());
                            setState((byte) 40);
                            equipCursor = 0;
                            break;
                        case -4:
                        case 54:
                            // Horizontal keys cycle through the party, wrapping: with three
                            // members, 2 goes to 0 and 0 back to 2.
                            GameData.memberIndex = (byte) (GameData.memberIndex == GameData.party.length - 1 ? 0 : GameData.memberIndex + 1);
                            break;
                        case -3:
                        case 52:
                            GameData.memberIndex = (byte) (GameData.memberIndex == 0 ? GameData.party.length - 1 : GameData.memberIndex - 1);
                            break;
                        case -2:
                        case 56:
                            // Vertical keys cycle the four slots: 3 goes to 0 and 0 to 3.
                            equipSlot = (byte) (equipSlot == 3 ? 0 : equipSlot + 1);
                            break;
                        case -1:
                        case 50:
                            equipSlot = (byte) (equipSlot == 0 ? 3 : equipSlot - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 31:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 29);
                            break;
                        case -5:
                        case 53:
                            // Confirm resets the action and list cursors, then opens the list for
                            // the current tab.
                            actionCursor = 0;
                            actionCount = 0;
                            listCursor = 0;
                            listTop = 0;
                            switch (bagTab) {
                                case 0:
                                    // A tab's list (102..105) opens only when the first byte of
                                    // its first row is nonzero; otherwise the bag screen stays.
                                    if (GameData.consumables[0][0] != 0) {
                                        setState((byte) 102);
                                    }
                                    break;
                                case 1:
                                    if (GameData.equipment[0][0] != 0) {
                                        setState((byte) 103);
                                    }
                                    break;
                                case 2:
                                    if (GameData.materials[0][0] != 0) {
                                        setState((byte) 104);
                                    }
                                    break;
                                case 3:
                                    if (GameData.keyItems[0][0] != 0) {
                                        setState((byte) 105);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -4:
                        case 54:
                            // Horizontal keys cycle the four bag tabs 0..3 with wrap-around.
                            bagTab = (byte) (bagTab == 3 ? 0 : bagTab + 1);
                            break;
                        case -3:
                        case 52:
                            bagTab = (byte) (bagTab == 0 ? 3 : bagTab - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 32:
                    switch (keyCode) {
                        case -11:
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 107);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // A skill can be used from the list only if the current member has
                            // skill slots and canCast is true; target selection starts on the
                            // first party member.
                            if (GameData.characters[GameData.party[GameData.memberIndex]].skillSlots != null && canCast) {
                                setState((byte) 45);
                                targetIndex = 0;
                            }
                            break;
                        case -2:
                        case 56:
                            // The skill cursor stops at both ends: with skillCount 4 it moves 0,
                            // 1, 2, 3 and then stays on 3.
                            skillCursor = (byte) (skillCursor == skillCount - 1 ? skillCount - 1 : skillCursor + 1);
                            break;
                        case -1:
                        case 50:
                            skillCursor = (byte) (skillCursor == 0 ? 0 : skillCursor - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                // The status screen only changes the shown member, wrapping over the party.
                case 33:
                    switch (keyCode) {
                        case -7:
                            setState((byte) 29);
                            break;
                        case -4:
                        case 54:
                            GameData.memberIndex = (byte) (GameData.memberIndex == GameData.party.length - 1 ? 0 : GameData.memberIndex + 1);
                            break;
                        case -3:
                        case 52:
                            GameData.memberIndex = (byte) (GameData.memberIndex == 0 ? GameData.party.length - 1 : GameData.memberIndex - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 34:
                    switch (keyCode) {
                        case -7:
                            setState((byte) 7);
                            break;
                        case -4:
                        case 54:
                            // Help pages use helpPage, not menuIndex, and stop at both ends.
                            if (helpPage < pageCount - 1) {
                                helpPage++;
                            }
                            break;
                        case -3:
                        case 52:
                            if (helpPage > 0) {
                                helpPage--;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 35:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState(prevState);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Entry 0 goes back. Entry 1 opens the confirmation screen 110 when
                            // actionCount is 1 and the item came from the consumables list; with
                            // more actions it uses the item directly from that list. Entry 2 opens
                            // the discard confirmation with choice 0.
                            switch (actionCursor) {
                                case 0:
                                    setState(prevState);
                                    break;
                                case 1:
                                    if (actionCount == 1) {
                                        if (prevState == 102) {
                                            setState((byte) 110);
                                        }
                                        choice = 0;
                                        break;
                                    }
                                    if (prevState == 102) {
                                        useSelectedItem();
                                    }
                                    break;
                                case 2:
                                    setState((byte) 36);
                                    choice = 0;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -2:
                        case 56:
                            // The action cursor wraps over actionCount + 1 entries: with
                            // actionCount 2 it runs 0, 1, 2, 0.
                            actionCursor = (byte) (actionCursor == actionCount ? 0 : actionCursor + 1);
                            break;
                        case -1:
                        case 50:
                            actionCursor = (byte) (actionCursor == 0 ? (int) actionCount : actionCursor - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 36:
                    switch (keyCode) {
                        case -7:
                            // Back here leaves the inner switch and falls through to the reset
                            // below, so it returns to the bag like the confirm keys.
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (choice) {
                                case 0:
                                    // Choice 0 drops the selected item; choice 1 only returns.
                                    // Either way the shared reset below then shows the bag with
                                    // its cursor at the top.
                                    dropSelectedItem();
                                    break;
                                case 1:
                                    setState((byte) 31);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -4:
                        case -3:
                        case 52:
                        case 54:
                            choice = (byte) (choice == 0 ? 1 : 0);
                            // Moving the choice leaves the whole dispatch so the screen stays
                            // open; any other key does the same.
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    listCursor = 0;
                    listTop = 0;
                    setState((byte) 31);
                    break;
                case 37:
                case 45:
                case 109:
                    switch (keyCode) {
                        case -7:
                            // Back returns item targeting (37, 109) to the bag and skill targeting
                            // (45) to the skill list, each time with the list cursor reset.
                            if (state == 37) {
                                listCursor = 0;
                                listTop = 0;
                                setState((byte) 31);
                                break;
                            }
                            if (state == 45) {
                                listCursor = 0;
                                listTop = 0;
                                setState((byte) 32);
                                break;
                            }
                            if (state == 109) {
                                listCursor = 0;
                                listTop = 0;
                                setState((byte) 31);
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // For screen 45, confirm tries to cast the selected skill of the
                            // current member, and confirmed records whether castSkill returned
                            // true; for 37 and 109, confirm just sets confirmed.
                            if (state != 37 && state != 109) {
                                if (state == 45) {
                                    confirmed = this.game.castSkill(GameData.characters[GameData.party[GameData.memberIndex]],
                                            GameData.skills[GameData.characters[GameData.party[GameData.memberIndex]].skillIds[skillCursor]], false);
                                }
                                break;
                            }
                            confirmed = true;
                            break;
                        case -2:
                        case 56:
                            // Target selection wraps over the party in both directions.
                            targetIndex = (byte) (targetIndex == GameData.party.length - 1 ? 0 : targetIndex + 1);
                            break;
                        case -1:
                        case 50:
                            targetIndex = (byte) (targetIndex == 0 ? GameData.party.length - 1 : targetIndex - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 38:
                case 41:
                case 43:
                case 102:
                case 103:
                case 104:
                case 105:
                case 111:
                    switch (keyCode) {
                        case -11:
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            // If the list was opened from the store (67), Back goes to the store
                            // first; the checks below then test the screen as it stands after that
                            // call.
                            if (prevState == 67) {
                                setState((byte) 67);
                            }
                            if (state != 103 && state != 102 && state != 104 && state != 105) {
                                if (state == 43) {
                                    setState((byte) 7);
                                    break;
                                }
                                if (state == 41) {
                                    setState((byte) 7);
                                    break;
                                }
                                if (state == 38) {
                                    // Screen 38 returns to battle during a battle and to the field
                                    // otherwise.
                                    setState(GameData.inBattle ? (byte) 19 : (byte) 7);
                                    break;
                                }
                                if (state == 111) {
                                    setState((byte) 7);
                                }
                                break;
                            }
                            // Bag lists (102..105) return to battle when GameData.inBattle is set,
                            // otherwise to the bag screen.
                            setState(GameData.inBattle ? (byte) 19 : (byte) 31);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Confirm on the consumables list points bagItems at
                            // GameData.consumables and opens the action menu; the equipment,
                            // material and key-item lists (103..105) do nothing on confirm.
                            if (state == 102) {
                                actionCursor = 0;
                                actionCount = 0;
                                bagItems = GameData.consumables;
                                setState((byte) 35);
                                break;
                            }
                            // List 43 opens confirmation 44, list 41 opens 42, and lists 38 and
                            // 111 open quantity screens 39 and 112 starting at quantity 1.
                            if (state == 43) {
                                setState((byte) 44);
                                choice = 0;
                                break;
                            }
                            if (state == 41) {
                                actionCursor = 0;
                                actionCount = 0;
                                setState((byte) 42);
                                break;
                            }
                            if (state == 38) {
                                actionCursor = 0;
                                actionCount = 0;
                                quantity = 1;
                                setState((byte) 39);
                                break;
                            }
                            if (state == 111) {
                                actionCursor = 0;
                                actionCount = 0;
                                quantity = 1;
                                setState((byte) 112);
                            }
                            break;
                        case -2:
                        case 56:
                            // scroll a five-line window over the list
                            if (listCursor == listTop + 5 - 1) {
                                // With 8 rows, cursor 4 and top 0: the cursor is on the window's
                                // last row and 0 + 5 < 8, so the top becomes 1 and the cursor 5.
                                // At cursor 7 with top 3, 3 + 5 is not below 8, so the top goes
                                // back to 0 and the cursor wraps to 0.
                                listTop = listTop + 5 < this.listSize ? listTop + 1 : 0;
                            }
                            listCursor = (byte) (listCursor < this.listSize - 1 ? listCursor + 1 : 0);
                            break;
                        case -1:
                        case 50:
                            if (listCursor == listTop) {
                                // Moving up from the top row scrolls one row, or, at the very top,
                                // jumps to the last window: with 8 rows, cursor 0 and top 0 give
                                // top 3 and cursor 7.
                                listTop = listTop > 0 ? listTop - 1 : this.listSize - 5 > 0 ? this.listSize - 5 : 0;
                            }
                            listCursor = (byte) (listCursor > 0 ? listCursor - 1 : this.listSize - 1);
                            // An empty list makes listSize - 1 equal -1, so the cursor is put back
                            // to 0.
                            if (listCursor == -1) {
                                listCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 39:
                case 42:
                case 44:
                case 112:
                    switch (keyCode) {
                        case -7:
                            // Back counts as choosing the second option before returning to the
                            // screen that opened the dialog.
                            choice = 1;
                            listCursor = 0;
                            listTop = 0;
                            setState(prevState);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (choice) {
                                case 0:
                                    // Accepting only sets confirmed; the purchase screen (44) also
                                    // clears the list size and top. The second option clears the
                                    // list and returns to the previous screen.
                                    confirmed = true;
                                    if (state == 44) {
                                        this.listSize = 0;
                                        listTop = 0;
                                    }
                                    break;
                                case 1:
                                    listCursor = 0;
                                    this.listSize = 0;
                                    listTop = 0;
                                    setState(prevState);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -4:
                        case 54:
                            // Right picks the second option and left the first, whatever the
                            // screen.
                            choice = 1;
                            break;
                        case -3:
                        case 52:
                            choice = 0;
                            break;
                        case -2:
                        case 56:
                            if (state == 39 || state == 112) {
                                // In the quantity screens vertical keys change the amount,
                                // wrapping between 1 and 9; on screen 44 they pick the option
                                // instead.
                                quantity = (byte) (quantity == 9 ? 1 : quantity + 1);
                            }
                            if (state == 44) {
                                choice = 1;
                            }
                            break;
                        case -1:
                        case 50:
                            if (state == 39 || state == 112) {
                                quantity = (byte) (quantity == 1 ? 9 : quantity - 1);
                            }
                            if (state == 44) {
                                choice = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 40:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 30);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Confirm equips the row under the cursor on the current party member.
                            equipSelected(GameData.characters[GameData.party[GameData.memberIndex]]);
                            break;
                        case -2:
                        case 56:
                            // The equip cursor stops at the last option rather than wrapping;
                            // equipOptions must hold at least one row.
                            equipCursor = (byte) (equipCursor == equipOptions.length - 1 ? equipOptions.length - 1 : equipCursor + 1);
                            break;
                        case -1:
                        case 50:
                            equipCursor = (byte) (equipCursor == 0 ? 0 : equipCursor - 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 46:
                    switch (keyCode) {
                        case -7:
                            // Back from the shop returns to battle when GameData.inBattle is set,
                            // otherwise to the field.
                            if (GameData.inBattle) {
                                setState((byte) 19);
                                break;
                            }
                            setState((byte) 7);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Row 5 buys without the canBuy check; other rows buy only when
                            // Billing.canBuy allows their product. When it does not, row 3 opens
                            // the store (67) and the other rows do nothing.
                            if (menuIndex == 5) {
                                buy(shopProducts[menuIndex]);
                                break;
                            }
                            if (Billing.canBuy(shopProducts[menuIndex])) {
                                buy(shopProducts[menuIndex]);
                                break;
                            }
                            if (menuIndex == 3) {
                                setState((byte) 67);
                            }
                            break;
                        case -2:
                        case 56:
                            // The shop cursor wraps over shopEntryCount rows.
                            menuIndex = menuIndex == shopEntryCount - 1 ? 0 : menuIndex + 1;
                            break;
                        case -1:
                        case 50:
                            menuIndex = menuIndex == 0 ? shopEntryCount - 1 : menuIndex - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Screen 47 closes only on -7, back to the field.
                case 47:
                    if (keyCode == -7) {
                        setState((byte) 7);
                    }
                    break;
                case 60:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 29);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // The amount screen opens only when canCook is set, starting at amount
                            // 1.
                            if (canCook) {
                                cookAmount = 1;
                                setState((byte) 61);
                            }
                            break;
                        case -2:
                        case 56:
                            {
                                int current = recipeIndex;
                                // The recipe cursor wraps over GameData.recipes; it is cast to
                                // byte, so it relies on fewer than 128 recipes.
                                recipeIndex = (byte) (current == GameData.recipes.length - 1 ? 0 : recipeIndex + 1);
                                break;
                            }
                        case -1:
                        case 50:
                            {
                                int previous;
                                if (recipeIndex == 0) {
                                    previous = GameData.recipes.length - 1;
                                } else {
                                    previous = recipeIndex - 1;
                                }
                                recipeIndex = (byte) previous;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 61:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 60);
                            break;
                        case -6:
                            // The first -6 cooks: it marks GameData.cooked and cooks each part of
                            // the recipe cookAmount times. Later presses only set cookDone again.
                            if (!cookDone) {
                                GameData.cooked = true;
                                byte recipe = GameData.recipes[recipeIndex];
                                for (int i = 0; i < RecipeTable.parts[recipe].length; i++) {
                                    this.game.cookPart(RecipeTable.parts[recipe][i], cookAmount);
                                }
                            }
                            cookDone = true;
                            break;
                        case -4:
                        case 54:
                            // The amount stays between 1 and maxCookAmount: with a maximum of 3,
                            // right stops at 3 and left stops at 1.
                            cookAmount = cookAmount < maxCookAmount ? cookAmount + 1 : cookAmount;
                            break;
                        case -3:
                        case 52:
                            cookAmount = cookAmount > 1 ? cookAmount - 1 : cookAmount;
                            break;
                        default:
                            break;
                    }
                    break;
                case 66:
                    // The text-input screen hands every key to the game.
                    this.game.handleInputKey(keyCode);
                    break;
                case 67:
                    switch (keyCode) {
                        case -7:
                            setState((byte) 46);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Row 0 opens a skill shop over a fixed id list (41), row 1 a partner
                            // shop (111), row 2 skill learning (68) and row 3 the recipe shop
                            // (69).
                            if (menuIndex == 0) {
                                prepareSkillShop(new byte[]{1, 2, 3, 4, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 22, 23, 24, 25, 29,
                                        30, 31, 32, 33, 36, 37, 38, 39, 40, 41, 42, 43, 48, 49, 50, 51, 52});
                                setState((byte) 41);
                                listCursor = 0;
                                break;
                            }
                            if (menuIndex == 1) {
                                preparePartnerShop(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
                                        20, 21, 22, 23, 24});
                                setState((byte) 111);
                                listCursor = 0;
                                break;
                            }
                            if (menuIndex == 2) {
                                setState((byte) 68);
                                break;
                            }
                            if (menuIndex == 3) {
                                setState((byte) 69);
                            }
                            break;
                        case -2:
                        case 56:
                            // The store cursor wraps over storeEntryCount rows.
                            menuIndex = menuIndex == storeEntryCount - 1 ? 0 : menuIndex + 1;
                            break;
                        case -1:
                        case 50:
                            menuIndex = menuIndex == 0 ? storeEntryCount - 1 : menuIndex - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 68:
                    switch (keyCode) {
                        case -7:
                            // Back resets the learning list to its top before returning to the
                            // store.
                            menuIndex = 0;
                            learnTop = 0;
                            setState((byte) 67);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // A skill already learned shows a message and costs nothing.
                            if (GameData.skillLearned(menuIndex) > 0) {
                                showMessage(new String[]{"\u5df2\u5b66\u4f1a"});
                                break;
                            }
                            switch (menuIndex) {
                                // Rows 8 and 9 cost 4000 gold, row 10 costs 5000 and every other
                                // row 2500. Gold is deducted before learnSkill runs.
                                case 8:
                                    if (GameData.gold >= 4000) {
                                        GameData.gold -= 4000;
                                        GameData.learnSkill(8);
                                        break;
                                    }
                                    // Without enough gold a message is shown and then product 6 is
                                    // offered through buy.
                                    showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                    buy(6);
                                    break;
                                case 9:
                                    if (GameData.gold >= 4000) {
                                        GameData.gold -= 4000;
                                        GameData.learnSkill(9);
                                        break;
                                    }
                                    showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                    buy(6);
                                    break;
                                case 10:
                                    if (GameData.gold >= 5000) {
                                        GameData.gold -= 5000;
                                        GameData.learnSkill(10);
                                        break;
                                    }
                                    showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                    buy(6);
                                    break;
                                default:
                                    if (GameData.gold >= 2500) {
                                        GameData.gold -= 2500;
                                        GameData.learnSkill(menuIndex);
                                        break;
                                    }
                                    showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                    buy(6);
                                    break;
                            }
                            break;
                        case -2:
                        case 56:
                            // The learning list has 11 rows shown six at a time. From row 5 with
                            // top 0 the top becomes 1; from row 10 with top 5, 5 + 6 is not below
                            // 11, so the top and the cursor both wrap to 0.
                            if (menuIndex == learnTop + 6 - 1) {
                                learnTop = learnTop + 6 < 11 ? learnTop + 1 : 0;
                            }
                            menuIndex = (byte) (menuIndex < 10 ? menuIndex + 1 : 0);
                            break;
                        case -1:
                        case 50:
                            if (menuIndex == learnTop) {
                                // Going up from the first row wraps to row 10 with the window top
                                // at 5, so the last six rows show.
                                learnTop = learnTop > 0 ? learnTop - 1 : 5;
                            }
                            menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : 10);
                            if (menuIndex == -1) {
                                menuIndex = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 69:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 67);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            {
                                // A recipe that is already owned cannot be bought again; only the
                                // message is shown.
                                if (GameData.recipeCount(shopRecipes[listCursor]) > 0) {
                                    showMessage(new String[]{"\u5df2\u62e5\u6709\u6b64\u83dc\u8c31"});
                                    break;
                                }
                                int gold = GameData.gold;
                                // When the price is affordable it is subtracted, the recipe is
                                // added and a one-line message is built from a prefix, the
                                // recipe's name and a suffix.
                                if (gold >= GameData.recipeTable[shopRecipes[listCursor]].price) {
                                    int goldLeft = GameData.gold;
                                    GameData.gold = goldLeft - GameData.recipeTable[shopRecipes[listCursor]].price;
                                    this.game.addRecipe(shopRecipes[listCursor]);
                                    String[] lines = new String[1];
                                    StringBuffer buffer = new StringBuffer().append("\u5f97\u5230");
                                    lines[0] = buffer.append(GameData.recipeTable[shopRecipes[listCursor]].name).append("\u83dc\u8c31").toString();
                                    showMessage(lines);
                                    break;
                                }
                                // Too little gold shows a message and offers product 6.
                                showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                buy(6);
                                break;
                            }
                        case -2:
                        case 56:
                            // Uses the same five-row window as the other lists, over
                            // recipeShopSize rows instead of listSize.
                            if (listCursor == listTop + 5 - 1) {
                                listTop = listTop + 5 < recipeShopSize ? listTop + 1 : 0;
                            }
                            listCursor = (byte) (listCursor < recipeShopSize - 1 ? listCursor + 1 : 0);
                            break;
                        case -1:
                        case 50:
                            if (listCursor == listTop) {
                                listTop = listTop > 0 ? listTop - 1 : recipeShopSize - 5 > 0 ? recipeShopSize - 5 : 0;
                            }
                            listCursor = (byte) (listCursor > 0 ? listCursor - 1 : recipeShopSize - 1);
                            if (listCursor == -1) {
                                listCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Screen 70 sells bonusRecipes with the same rules as the recipe shop, sizing its
                // window from the array length.
                case 70:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 67);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            {
                                if (GameData.recipeCount(bonusRecipes[listCursor]) > 0) {
                                    showMessage(new String[]{"\u5df2\u62e5\u6709\u6b64\u83dc\u8c31"});
                                    break;
                                }
                                int gold = GameData.gold;
                                if (gold >= GameData.recipeTable[bonusRecipes[listCursor]].price) {
                                    int goldLeft = GameData.gold;
                                    GameData.gold = goldLeft - GameData.recipeTable[bonusRecipes[listCursor]].price;
                                    this.game.addRecipe(bonusRecipes[listCursor]);
                                    String[] lines = new String[1];
                                    StringBuffer buffer = new StringBuffer().append("\u5f97\u5230");
                                    lines[0] = buffer.append(GameData.recipeTable[bonusRecipes[listCursor]].name).append("\u83dc\u8c31").toString();
                                    showMessage(lines);
                                    break;
                                }
                                showMessage(new String[]{"\u94b1\u4e0d\u591f\u4e86"});
                                buy(6);
                                break;
                            }
                        case -2:
                        case 56:
                            if (listCursor == listTop + 5 - 1) {
                                listTop = listTop + 5 < bonusRecipes.length ? listTop + 1 : 0;
                            }
                            listCursor = (byte) (listCursor < bonusRecipes.length - 1 ? listCursor + 1 : 0);
                            break;
                        case -1:
                        case 50:
                            if (listCursor == listTop) {
                                listTop = listTop > 0 ? listTop - 1 : bonusRecipes.length - 5 > 0 ? bonusRecipes.length - 5 : 0;
                            }
                            listCursor = (byte) (listCursor > 0 ? listCursor - 1 : bonusRecipes.length - 1);
                            if (listCursor == -1) {
                                listCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 99:
                    // The billing dialog handles every key while it is open.
                    billing.handleKey(keyCode);
                    break;
                case 107:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 29);
                            break;
                        case -6:
                            // -6 opens the upgrade screen (108) only when the selected branch's
                            // level is at least 1.
                            if (GameData.skillTree[selectedMember * 2 + treeColumn][0] >= 1) {
                                setState((byte) 108);
                            }
                            break;
                        case -5:
                        case 53:
                            // Select keys open the skill list (32) only for a member that has
                            // skill slots.
                            if (GameData.characters[GameData.party[GameData.memberIndex]].skillSlots != null) {
                                setState((byte) 32);
                            }
                            break;
                        case -4:
                        case 54:
                            // Changing member resets the skill cursor, since the new member's list
                            // can be shorter.
                            GameData.memberIndex = (byte) (GameData.memberIndex == GameData.party.length - 1 ? 0 : GameData.memberIndex + 1);
                            skillCursor = 0;
                            break;
                        case -3:
                        case 52:
                            GameData.memberIndex = (byte) (GameData.memberIndex == 0 ? GameData.party.length - 1 : GameData.memberIndex - 1);
                            skillCursor = 0;
                            break;
                        case -2:
                        case 56:
                            // Vertical keys choose the branch: the down keys pick branch 1 and the
                            // up keys branch 0.
                            treeColumn = 1;
                            break;
                        case -1:
                        case 50:
                            treeColumn = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 108:
                    // spend a skill point on the selected branch of the skill tree
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 107);
                            break;
                        case -6:
                            // Points can be spent only while the branch level is 8 or less; above
                            // that the screen jumps to its finished values, upgradeStep 9 and
                            // upgradeAnim 6.
                            if (GameData.skillTree[selectedMember * 2 + treeColumn][0] <= 8) {
                                // Each press spends one point and adds one to the branch's
                                // progress count.
                                if (GameData.characters[selectedMember].skillPoints > 0) {
                                    GameData.characters[selectedMember].skillPoints--;
                                    byte progress = ++GameData.skillTree[selectedMember * 2 + treeColumn][1];
                                    // The progress needed is the level, capped at 7: a level-3
                                    // branch with progress 2 levels up on this press, and a
                                    // level-8 branch needs 7.
                                    if (progress >= Math.min(GameData.skillTree[selectedMember * 2 + treeColumn][0], 7)) {
                                        // On a level-up upgradeStep increases; once it reaches 8
                                        // the character is recalculated and refreshed and the step
                                        // is held at 9. Otherwise the animation and progress
                                        // reset. In both cases the level rises and the character
                                        // is recalculated and refreshed again.
                                        if (++upgradeStep >= 8) {
                                            GameData.characters[selectedMember].recalculate();
                                            this.game.refreshActor(GameData.characters[selectedMember]);
                                            upgradeStep = 9;
                                        } else {
                                            upgradeAnim = 0;
                                            GameData.skillTree[selectedMember * 2 + treeColumn][1] = 0;
                                        }
                                        GameData.skillTree[selectedMember * 2 + treeColumn][0]++;
                                        GameData.characters[selectedMember].recalculate();
                                        this.game.refreshActor(GameData.characters[selectedMember]);
                                        break;
                                    }
                                    // A press that does not level up only advances the animation
                                    // counter.
                                    upgradeAnim++;
                                    break;
                                }
                                // With no skill points left a message is shown and product 50 is
                                // offered through buy.
                                showMessage(new String[]{"\u6280\u80fd\u70b9\u4e0d\u591f\u4e86"});
                                buy(50);
                                break;
                            }
                            upgradeStep = 9;
                            upgradeAnim = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case 110:
                    switch (keyCode) {
                        case -7:
                            listCursor = 0;
                            listTop = 0;
                            setState((byte) 31);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Choice 0 returns to the bag and choice 1 confirms the item action.
                            switch (choice) {
                                case 0:
                                    setState((byte) 31);
                                    break;
                                case 1:
                                    confirmItemAction();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -4:
                        case -3:
                        case 52:
                        case 54:
                            // Horizontal keys flip the choice between 0 and 1.
                            choice = (byte) (choice == 0 ? 1 : 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 115:
                    switch (keyCode) {
                        case -7:
                            // Back leaves the recommendation screen for the main menu.
                            setState((byte) 2);
                            break;
                        case -6:
                            // -6 asks the MIDlet to open the title under the current cursor.
                            GameMIDlet.instance.openRecommended(introTimer);
                            break;
                        case -4:
                        case 54:
                            recommendScroll = 0;
                            // The recommendation cursor is introTimer, which drawTitleScreen shows
                            // and setState sets to 0. It wraps over recommendedGames and resets
                            // recommendScroll on every move.
                            introTimer = introTimer == recommendedGames.length - 1 ? 0 : introTimer + 1;
                            break;
                        case -3:
                        case 52:
                            recommendScroll = 0;
                            introTimer = introTimer == 0 ? recommendedGames.length - 1 : introTimer - 1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
