/*
 * Runs an in-game shop where each purchase is paid for by sending one or more text messages. The
 * open methods choose an item and a screen state. update() is called every tick: it rebuilds the
 * on-screen text when flagged, finishes a pending send after a short wait, and reads keys. After a
 * confirmed key press, sendSms builds the command through prepareSmsCommand, and update later
 * sends it through getSendStatus. The item is granted only once sendCounts reaches maxSendCounts.
 * All fields are static and shared, so only one purchase flow can be active at a time, and paint()
 * only draws key labels over content that update() has already handed to Tutorial.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPurchaseMenu {
  /**
   * Outcome of the current send: -1 while waiting or sending, -2 after success, -3 after failure.
   * It is read only in state 4, for the key labels, the message text and the key handling.
   */
  private static int result;
  
  /**
   * Screen state: 1 is the item list, 2 is the offer with send and cancel, 3 is the offer with yes
   * and no, 4 is sending or its result, and 5 is a notice that the chosen item cannot be bought
   * right now.
   */
  private static int state;
  
  /**
   * Screen to go back to when an item needs another message. setState never records state 4 here,
   * so during and after a send this still holds the offer screen.
   */
  private static int previousState;
  
  private static String[] itemNames;
  
  /**
   * Values 0–9 select purchasable items, and values 10–13 select only the notice texts in
   * buildPromptText. It stays -1 until an offer is opened.
   */
  private static int itemIndex = -1;
  
  private static String[] buttonLabels;
  
  /**
   * Messages required per item, indexed by itemIndex, and only index 9 needs two. Both count
   * arrays have ten entries, so only items 0–9 may reach the counting code; notice indexes never
   * send.
   */
  private static byte[] maxSendCounts;
  
  /**
   * Messages sent so far for each item. Each count is capped at that item's maximum and is reset
   * to 0 when the item is granted.
   */
  public static byte[] sendCounts;
  
  /**
   * Payload built by prepareSmsCommand and read by update once the wait has passed.
   */
  private static String sendCommand;
  
  /**
   * Counts update calls since sendSms. The send happens when this exceeds 1: it goes 0, then 1,
   * then the third call sees 2. This leaves the sending screen up for at least one tick first.
   */
  private static int waitTicks = 0;
  
  private static String promptText;
  
  public static boolean actionPending = false;
  
  /**
   * update rebuilds the Tutorial text only while this is set, so any change that must show new
   * text sets it before or with setState.
   */
  private static boolean needsRedraw = true;
  
  private static MessageSender smsManager;
  
  private static String gatewayNumber;
  
  private static String serviceCode;
  
  /**
   * Flipped each time the default channel rule runs, so successive sends alternate between two
   * gateway and code pairs.
   */
  public static boolean useAltChannel;
  
  /**
   * Index 0 is the single-message price, 1 the contact line, 2 the two-message price used by item
   * 9, and 3 the closing question used when one message is enough.
   */
  private static final String[] promptParts;
  
  static {
    itemNames = new String[] { 
        "2\u4e07\u94f6\u4e24", "\u8fd8\u9b42\u4e39x5", "\u5415\u5e03\u5957\u88c5", "\u53cc\u500d\u7ecf\u9a8c", "\u56db\u500d\u91d1\u94b1", "\u8fde\u53473\u7ea7", "\u8d85\u7ea7\u5f3a\u5316\u77f3\u5927\u793c\u5305", "\u91cd\u7f6e\u5c5e\u6027\u6280\u80fd\u70b9" };
    buttonLabels = new String[] { 
        "\u8be6\u60c5", "\u53d1\u9001", "\u8fd4\u56de", "\u53d6\u6d88", "\u662f", "\u5426", "\u91cd\u8bd5" };
    maxSendCounts = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 2 };
    sendCounts = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    // Creates the shared sender only if none exists yet, so this class and any other user of
    // MessageSender.instance share one object.
    if (MessageSender.instance == null)
      MessageSender.instance = new MessageSender(); 
    smsManager = MessageSender.instance;
    useAltChannel = false;
    promptParts = new String[] { "`sH只需信息费2元\n`sH需发送 1 条短信\n`sH2元/条(不含通信费)", "`sH客服电话：\n`sH010-12345678-000", "`sH只需信息费4元\n`sH需发送 2 条短信\n`sH2元/条(不含通信费)", 
        "\n`sH是否发送？" };
  }
  
  /**
   * Opens the item list (state 1) with the first item highlighted.
   */
  public static void openSilverOffer() {
    needsRedraw = true;
    actionPending = true;
    itemIndex = 0;
    setState(1);
  }
  
  /**
   * Skips the list and opens the yes/no offer (state 3) for item 8 directly.
   */
  public static void openReviveOffer() {
    needsRedraw = true;
    actionPending = true;
    itemIndex = 8;
    setState(3);
  }
  
  /**
   * Opens the yes/no offer for item 9, whose price block asks for two messages.
   */
  public static void openActivationOffer() {
    needsRedraw = true;
    actionPending = true;
    itemIndex = 9;
    setState(3);
  }
  
  public static void clearPending() {
    actionPending = false;
  }
  
  /**
   * Used when the player says no to item 8. It sets Camera.reviveDeclined and repaints, but leaves
   * state unchanged.
   */
  private static void cancelOrder() {
    needsRedraw = false;
    actionPending = false;
    Camera.reviveDeclined = true;
    Camera.requestRepaint();
  }
  
  /**
   * Used when the player says no to item 9. It moves the camera to the stored destination, sets
   * the hero's status, then jumps to a fixed position before repainting.
   */
  private static void completeActivation() {
    actionPending = false;
    Camera.jumpTo(Camera.destLevel, Camera.destX, Camera.destY, false);
    Camera.hero.status = (byte)1;
    Camera.jumpToPosition(0, 276, 252, 1, false, false);
    Camera.requestRepaint();
  }
  
  /**
   * Clears the screen to black and draws the Tutorial content, then draws two labels at offsets 36
   * and 40. In states 2 and 3 the label at 36 names the action of key 131072 and the one at 40
   * that of key 262144.
   */
  public static void paint(Graphics g) {
    AnimationSet.resetClip(g);
    Gfx.fillRectColor(g, 0, 0, 320, 240, -16777216);
    Tutorial.paint(g);
    switch (state) {
      case 1:
        drawButton(g, buttonLabels[0], 36);
        drawButton(g, buttonLabels[2], 40);
        break;
      case 2:
        drawButton(g, buttonLabels[1], 36);
        drawButton(g, buttonLabels[3], 40);
        break;
      case 3:
        drawButton(g, buttonLabels[4], 36);
        drawButton(g, buttonLabels[5], 40);
        break;
      case 4:
        // After a failure the labels offer retry and cancel. After a success only the back label
        // is shown, and while sending no label is drawn.
        if (result == -3) {
          drawButton(g, buttonLabels[6], 36);
          drawButton(g, buttonLabels[3], 40);
          break;
        } 
        if (result == -2)
          drawButton(g, buttonLabels[2], 40); 
        break;
    } 
  }
  
  /**
   * Works in three steps on every call: refresh the text for the current state, advance a pending
   * send, then handle keys for the state.
   */
  public static void update() {
    if (state == 1) {
      if (needsRedraw) {
        needsRedraw = false;
        // State 1 hands the list to Tutorial with the current item highlighted. No keys for state
        // 1 are handled in this method.
        Tutorial.showList(null, itemNames, itemIndex, 5);
      } 
    } else if (state == 2 || state == 5) {
      if (needsRedraw) {
        needsRedraw = false;
        // States 2 and 5 share buildPromptText. In state 5 itemIndex is 10–13, so the text is a
        // notice and not an offer.
        String itemText = buildPromptText();
        Tutorial.showText(itemText, 320, 240, 16777215, false);
      } 
    } else if (state == 3) {
      if (needsRedraw) {
        needsRedraw = false;
        String promptText = buildPromptText();
        Tutorial.showText(promptText, 320, 240, 16777215, false);
      } 
    } else if (state == 4 && 
      needsRedraw) {
      needsRedraw = false;
      // The text depends on result, and a value outside -1..-3 leaves it empty.
      promptText = "";
      String sendText = "`c9de32e";
      switch (result) {
        case -1:
          promptText = String.valueOf(sendText) + "`sH发送中...`d";
          promptText = String.valueOf(promptText) + "\n";
          promptText = String.valueOf(promptText) + "\n`sH请稍候！`d";
          promptText = String.valueOf(promptText) + "\n";
          break;
        case -2:
          promptText = String.valueOf(sendText) + "`sH操作成功`d";
          promptText = String.valueOf(promptText) + "\n";
          promptText = String.valueOf(promptText) + "\n`cff0000`sH请注意存档!`d";
          promptText = String.valueOf(promptText) + "\n";
          break;
        case -3:
          promptText = String.valueOf(sendText) + "`sH操作失败`d";
          promptText = String.valueOf(promptText) + "\n";
          break;
      } 
      Tutorial.showText(promptText, 320, 240, 16777215, false);
    } 
    // A send is in progress: after a short delay, evaluate the outcome
    if (result == -1) {
      // Before the third call no message is sent, and the counter below just advances.
      if (waitTicks > 1) {
        String command = sendCommand;
        needsRedraw = true;
        smsManager.setMuted(true);
        if (getSendStatus(command) == 1 && smsManager.muted) {
          smsManager.setMuted(true);
          if (!smsManager.muted) {
            // Each successful message adds one to the item's count, capped at its maximum. For
            // item 9 the count goes 0 to 1 on the first success and 1 to 2 on the second.
            sendCounts[itemIndex] = (byte)(sendCounts[itemIndex] + 1);
            if (sendCounts[itemIndex] >= 1 * maxSendCounts[itemIndex])
              sendCounts[itemIndex] = (byte)(1 * maxSendCounts[itemIndex]); 
            result = -2;
            // For item 9, every successful message resets Camera.phase and logs the event, not
            // just the last one.
            if (itemIndex == 9) {
              Camera.phase = 0;
              Camera.logEvent("SMS_HYTX");
            } 
          } else {
            result = -3;
          } 
        } else {
          result = -3;
        } 
      } 
      waitTicks++;
    } 
    // State 1 falls through with no key handling here, and state 4 ignores keys while result is
    // still -1.
    switch (state) {
      case 1:
        return;
      case 2:
        // Key 131072 sends the message for the current item, and key 262144 goes back to the list.
        if (Camera.isKeyPressed(131072)) {
          sendSms();
          return;
        } 
        if (Camera.isKeyPressed(262144)) {
          needsRedraw = true;
          setState(1);
          return;
        } 
        break;
      case 3:
        if (Camera.isKeyPressed(131072)) {
          sendSms();
          return;
        } 
        // The decline key acts only for items 9 and 8. Any other item in state 3 ignores it.
        if (Camera.isKeyPressed(262144)) {
          if (itemIndex == 9) {
            completeActivation();
            return;
          } 
          if (itemIndex == 8) {
            cancelOrder();
            return;
          } 
        } 
        break;
      case 4:
        // Retrying calls sendSms again, which reruns prepareSmsCommand, so under the default rule
        // the retry may go through the other channel.
        if (result == -3) {
          if (Camera.isKeyPressed(131072)) {
            sendSms();
            return;
          } 
          if (Camera.isKeyPressed(262144)) {
            if (itemIndex == 9) {
              completeActivation();
              return;
            } 
            if (itemIndex == 8) {
              cancelOrder();
              return;
            } 
            needsRedraw = true;
            setState(1);
            return;
          } 
          break;
        } 
        // While result is -1 the OK key is ignored here. After a result, OK either returns for the
        // next message or grants the item.
        if (result != -1)
          if (Camera.isOkPressed()) {
            // Example for item 9: after the first success the count is 1, which is below 2, so the
            // flow returns to previousState (3) and the prompt asks for message 2. After the
            // second success the count is 2 and the item is granted.
            if (sendCounts[itemIndex] < maxSendCounts[itemIndex]) {
              needsRedraw = true;
              setState(previousState);
            } else {
              // All required messages sent: grant the purchased item
              sendCounts[itemIndex] = 0;
              // State returns to the list before the grant, and the item 8 and 9 cases then clear
              // actionPending themselves.
              needsRedraw = true;
              setState(1);
              int slots;
              switch (itemIndex) {
                case 0:
                  Camera.hero.addMoney(20000);
                  break;
                case 1:
                  Camera.reviveCount += 5;
                  break;
                case 2:
                  // The five-piece set is added only when compactBag returns at least 5, and the
                  // stones below need at least 3. Otherwise nothing is added.
                  if ((slots = Camera.hero.compactBag()) >= 5) {
                    Camera.hero.add((byte)1, (byte)15, (byte)1);
                    Camera.hero.add((byte)2, (byte)15, (byte)1);
                    Camera.hero.add((byte)4, (byte)12, (byte)1);
                    Camera.hero.add((byte)3, (byte)12, (byte)1);
                    Camera.hero.add((byte)5, (byte)12, (byte)1);
                    break;
                  } 
                  break;
                case 3:
                  Camera.expMultiplier = 2;
                  break;
                case 4:
                  Camera.goldMultiplier = 4;
                  break;
                case 5:
                  {
                    // Raises the level by 3, capped at 99, and grants stat and skill points equal
                    // to the real gain. For example, level 97 becomes 100, is capped to 99, and
                    // gives 2 points. Experience is then set to the new level's threshold.
                    int oldPoints = ((Brain)Camera.hero).level;
                    ((Brain)Camera.hero).level += 3;
                    if (((Brain)Camera.hero).level >= 99)
                      ((Brain)Camera.hero).level = 99; 
                    int gained = ((Brain)Camera.hero).level - oldPoints;
                    Camera.hero.statPoints += gained;
                    Camera.hero.skillPoints += gained;
                    Camera.hero.refreshAll();
                    Camera.hero.clearLevelUp();
                    Camera.hero.exp = Camera.hero.expForLevel(((Brain)Camera.hero).level);
                    break;
                  }
                case 6:
                  if ((slots = Camera.hero.compactBag()) >= 3) {
                    Camera.hero.add((byte)6, (byte)20, (byte)1);
                    Camera.hero.add((byte)6, (byte)20, (byte)1);
                    Camera.hero.add((byte)6, (byte)20, (byte)1);
                    Camera.hero.addMoney(3000);
                  } 
                  break;
                case 7:
                  Camera.hero.resetStats();
                  break;
                case 8:
                  // Item 8 adds 3 revives, closes the panels and switches the camera mode, so the
                  // list set above is not what the player continues with.
                  needsRedraw = false;
                  actionPending = false;
                  Camera.reviveCount += 3;
                  Camera.resetPanels();
                  Camera.setMode(4);
                  Camera.setBusy(true);
                  break;
                case 9:
                  Camera.showMenu = false;
                  Camera.phase = 0;
                  actionPending = false;
                  break;
              } 
            } 
            // This log call runs on every OK press in the result screen, including presses that
            // only return for another message.
            Camera.logEvent("SMS_HYTX");
          }  
        break;
      case 5:
        if (Camera.isOkPressed()) {
          needsRedraw = true;
          itemIndex = 0;
          setState(1);
          return;
        } 
        break;
    } 
  }
  
  /**
   * Opens the offer screen (state 2) unless a precondition fails. In that case it switches to
   * notice state 5 and changes itemIndex to the notice: 10 when the bag is short for the set, 11
   * when it is short for the stones, 12 when the multiplier is already on, and 13 at the level
   * cap. Items with no check stay in state 2.
   */
  public static void openOffer(int index) {
    needsRedraw = true;
    itemIndex = index;
    setState(2);
    int slots;
    switch (itemIndex) {
      case 2:
        if ((slots = Camera.hero.compactBag()) < 5) {
          itemIndex = 10;
          setState(5);
          return;
        } 
        return;
      case 3:
        if (Camera.expMultiplier > 1) {
          itemIndex = 12;
          setState(5);
        } 
        return;
      case 4:
        if (Camera.goldMultiplier > 1) {
          itemIndex = 12;
          setState(5);
        } 
        return;
      case 5:
        if (((Brain)Camera.hero).level >= 99) {
          itemIndex = 13;
          setState(5);
        } 
        return;
      case 6:
        if ((slots = Camera.hero.compactBag()) < 3) {
          itemIndex = 11;
          setState(5);
          return;
        } 
        return;
    } 
  }
  
  /**
   * Because state 4 is never recorded, previousState keeps pointing at the offer screen. For
   * example, going 3 to 4 and then setState(previousState) lands back in 3, with previousState
   * still 3.
   */
  private static void setState(int newState) {
    if (state != 4)
      previousState = state; 
    state = newState;
    Camera.requestRepaint();
  }
  
  private static void drawButton(Graphics g, String label, int yOffset) {
    Gfx.drawText(g, label, -1, -16777216, 2, 2, 316, 236, 0, yOffset);
  }
  
  /**
   * Each item's text follows the same order: heading, price block, closing question, then contact
   * line. The result is also stored in promptText. Indexes 10–13 produce notices with no price or
   * question.
   */
  private static String buildPromptText() {
    promptText = "";
    String sendText = "`c9de32e";
    switch (itemIndex) {
      case 0:
        promptText = String.valueOf(sendText) + "`sH从身无分文到家财万贯\n(获得20000银两)`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        // Only item 9 has a maximum above 1, so only it shows the numbered line, which is the
        // current count plus one. With one message sent, it asks for message 2.
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 1:
        promptText = String.valueOf(sendText) + "`sH增加5次原地满血复活机会`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 2:
        promptText = String.valueOf(sendText) + "`sH顶级套装5件，无等级限制，极品中的极品`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 3:
        promptText = String.valueOf(sendText) + "`sH事半功倍，快速升级 游戏中开启双倍经验`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 4:
        promptText = String.valueOf(sendText) + "`sH天降横财，必随我用 游戏中开启四倍金钱`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 5:
        promptText = String.valueOf(sendText) + "`sH等级连升3级，不再为枯燥的升级烦恼！`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 6:
        promptText = String.valueOf(sendText) + "`sH超级强化石x3个，强化成功率100%，打造绝世神兵，\n附赠3000银两`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 7:
        promptText = String.valueOf(sendText) + "`sH重新配置属性技能点，体验别样游戏乐趣！`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 8:
        promptText = String.valueOf(sendText) + 
          "`sH立即原地复活，赠送3枚还魂丹" + 
          "`d";
        promptText = String.valueOf(promptText) + "\n" + promptParts[0];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 9:
        promptText = String.valueOf(sendText) + 
          "`sH激活正版!\n`sH附赠3000银两。" + 
          "`d";
        // Item 9 uses price block 2 (two messages), while every other item uses block 0.
        promptText = String.valueOf(promptText) + "\n" + promptParts[2];
        if (maxSendCounts[itemIndex] > 1) {
          promptText = String.valueOf(promptText) + "\n`sH发送第" + (sendCounts[itemIndex] + 1) + "条？";
        } else {
          promptText = String.valueOf(promptText) + promptParts[3];
        } 
        promptText = String.valueOf(promptText) + "\n" + promptParts[1];
        break;
      case 10:
        promptText = "`cff0000" + "`sH背包空间不足`d";
        promptText = String.valueOf(promptText) + "\n";
        promptText = String.valueOf(promptText) + "\n`sH请空出5个以上足够的空间!`d";
        promptText = String.valueOf(promptText) + "\n";
        break;
      case 11:
        promptText = "`cff0000" + "`sH背包空间不足`d";
        promptText = String.valueOf(promptText) + "\n";
        promptText = String.valueOf(promptText) + "\n`sH请空出3个以上足够的空间!`d";
        promptText = String.valueOf(promptText) + "\n";
        break;
      case 12:
        promptText = "`cff0000" + "`sH已开启`d";
        promptText = String.valueOf(promptText) + "\n";
        break;
      case 13:
        promptText = "`cff0000" + "`sH您等级已达到上限`d";
        promptText = String.valueOf(promptText) + "\n";
        break;
    } 
    return promptText;
  }
  
  /**
   * Builds the command at key press time, so the channel is chosen now. Setting result to -1 and
   * waitTicks to 0 starts the delayed send in update.
   */
  private static void sendSms() {
    prepareSmsCommand();
    setState(4);
    result = -1;
    needsRedraw = true;
    waitTicks = 0;
    Camera.requestRepaint();
  }
  
  // Sends the order as one text message to the gateway: 1 when the send went through, else 0
  private static synchronized int getSendStatus(String sendCompName) {
    MessageConnection connection = null;
    try {
      // Opens a message connection addressed to the chosen gateway number, and the shared sender
      // performs the send. Any exception along the way, including a null gateway, gives 0, and the
      // finally block closes the connection in both cases.
      connection = (MessageConnection)Connector.open("sms://" + gatewayNumber);
      TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(sendCompName);
      smsManager.sendMessage(connection, message);
      return 1;
    } catch (Exception e) {
      return 0;
    } finally {
      if (connection != null)
        try {
          connection.close();
        } catch (IOException e) {} 
    } 
  }
  
  // Picks the billing channel from the message center number, alternating between two channels by default
  public static void prepareSmsCommand() {
    // When Camera.connected is false nothing is rebuilt, so sendCommand keeps its previous value,
    // which is null before the first build.
    if (Camera.connected) {
      // The null check comes after the equals call, so a null messageText is caught before the
      // indexOf calls below.
      if ("".equals(Camera.messageText) || Camera.messageText == null) {
        if (useAltChannel) {
          gatewayNumber = "106633552";
          serviceCode = "1YX4712";
        } else {
          gatewayNumber = "10667766";
          serviceCode = "A24 0";
        } 
        useAltChannel = !useAltChannel;
      } else if (Camera.messageText.indexOf("13800100") >= 0 || 
        Camera.messageText.indexOf("1380059") >= 0 || 
        Camera.messageText.indexOf("1380031") >= 0 || 
        Camera.messageText.indexOf("13800335") >= 0 || 
        Camera.messageText.indexOf("1380035") >= 0 || 
        Camera.messageText.indexOf("13800349") >= 0 || 
        Camera.messageText.indexOf("1380057") >= 0 || 
        Camera.messageText.indexOf("13800580") >= 0 || 
        Camera.messageText.indexOf("13010") >= 0) {
        gatewayNumber = "1066666611";
        serviceCode = "102009010";
      } else if (Camera.messageText.indexOf("1380047") >= 0 || 
        Camera.messageText.indexOf("1380048") >= 0 || 
        Camera.messageText.indexOf("1380099") >= 0 || 
        Camera.messageText.indexOf("1380090") >= 0) {
        gatewayNumber = "10667766";
        serviceCode = "A24 0";
      } else {
        if (useAltChannel) {
          gatewayNumber = "106633552";
          serviceCode = "1YX4712";
        } else {
          gatewayNumber = "10667766";
          serviceCode = "A24 0";
        } 
        useAltChannel = !useAltChannel;
      } 
      String orderCode = "";
      // Each purchasable item has its own two-digit order code. Any index outside 0–9 leaves the
      // code empty.
      switch (itemIndex) {
        case 0:
          orderCode = "05";
          break;
        case 1:
          orderCode = "06";
          break;
        case 2:
          orderCode = "07";
          break;
        case 3:
          orderCode = "08";
          break;
        case 4:
          orderCode = "09";
          break;
        case 5:
          orderCode = "10";
          break;
        case 6:
          orderCode = "11";
          break;
        case 7:
          orderCode = "12";
          break;
        case 8:
          orderCode = "13";
          break;
        case 9:
          orderCode = "02";
          break;
      } 
      // The command is the service code, three fixed two-digit segments, then the order code. For
      // example, item 3 on the default channel gives "A24 0" + "030112" + "08".
      sendCommand = String.valueOf(serviceCode) + "03" + "01" + "12" + orderCode;
    } 
  }
  
  /**
   * Sets fixed connection, volume and logo settings. The logo paths array is sized by logoCount,
   * so the count and the index-0 entries written here must agree.
   */
  public static void initGameState() {
    Camera.connected = true;
    Camera.musicVolume = 2;
    Camera.secure = true;
    Camera.baseUrl = "http://forum.example/wap/";
    Camera.logoCount = 1;
    Camera.logoIndex = 0;
    Camera.logoSeconds[0] = 2;
    Camera.logoColors[0] = 16777215;
    Camera.logoPaths = new String[Camera.logoCount];
    Camera.logoPaths[0] = "/logo/hytx.png";
  }
}
