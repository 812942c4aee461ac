/*
 * Draws an ImGui pause menu whenever the current screen is an AtlasPauseScreen and vanilla UI mode
 * is off. The menu is a dimmed backdrop, a centred card with a header, and eight buttons in a
 * two-column grid. openTime is stamped on the first frame after the screen appears and reset when
 * it leaves, so the fade, slide and staggered button entrance replay on every opening. Each button
 * pairs a transparent ImGui hit area with shapes drawn on the background draw list. It tracks its
 * own hover start for the highlight animation and sends clicks by index to handleClick.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.FabricModMenuHelper;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.ModernTheme;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.Theme;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_447;

public class AtlasPauseMenu implements Renderable {
    private static AtlasPauseMenu instance;
    /**
     * Creates the shared instance lazily on the first call and returns the same one afterwards.
     */
    public static AtlasPauseMenu getInstance(){if(instance==null)instance=new AtlasPauseMenu();return instance;}
    public static void runPendingDisconnect(){}

    /**
     * While true, the next visible frame stamps openTime, which restarts every entrance animation.
     */
    private boolean firstFrame=true;
    private long openTime=0;
    /**
     * These hold a per-button hover start time and the previous frame's hover state. They have
     * eight slots, one per BTN_DATA row, and the same index is used everywhere.
     */
    private final long[]   hov0=new long[8];
    private final boolean[]hovP=new boolean[8];
    @Override public String getName(){return "AtlasPauseMenu";}
    @Override public Theme getTheme(){return Theme.DEFAULT;}

    private static final float CARD_W=484f, BTN_W=208f, BTN_H=52f, BTN_GAPX=12f, BTN_GAPY=10f;
    private static final int   ROWS=4;
    private static final float PAD=26f, HDR_H=82f, SEP_GAP=14f;
    /**
     * 82 + 14 + 4*52 + 3*10 + 2*26 = 386 pixels.
     */
    private static final float CARD_H=HDR_H+SEP_GAP+ROWS*BTN_H+(ROWS-1)*BTN_GAPY+PAD*2f;
    /**
     * Button i starts animating at openTime + 50 + 40*i ms and runs for 340 ms, so the last button
     * (i=7) starts at 330 ms and settles at 670 ms.
     */
    private static final int   S_STEP=40, S_DUR=340;

    /**
     * Each row is {icon glyph, danger flag, primary flag}. Row i lines up with BTN_KEYS[i] and
     * with case i in handleClick.
     */
    private static final Object[][] BTN_DATA={
        {"\uf04b",false,true },
        {"\uf013",false,false},
        {"\uf2f1",false,false},
        {"\uf080",false,false},
        {"\uf58d",false,false},
        {"\uf0ad",false,false},
        {"\uf2ed",true, false},
        {"\uf2f5",true, false},
    };
    /**
     * These are resolved through Lang once, when the class loads.
     */
    private static final String[] BTN_KEYS = {
        Lang.t("pause.back_to_game"),
        Lang.t("pause.settings"),
        Lang.t("pause.toggle_ui"),
        Lang.t("pause.statistics"),
        Lang.t("pause.atlas_mods"),
        Lang.t("pause.mod_list"),
        Lang.t("pause.disconnect"),
        Lang.t("pause.quit"),
    };

    @Override
    public void render(){
        if(UIModeManager.isVanillaMode())return;
        // Leaving the pause screen re-arms firstFrame, so reopening animates from the start again.
        if(!(Client.mc.field_1755 instanceof AtlasPauseScreen)){firstFrame=true;return;}
        if(firstFrame){firstFrame=false;openTime=System.currentTimeMillis();}
        float[]gc=JColor.getGuiColor().getFloatColor();
        float sw=ImGui.getIO().getDisplaySizeX(),sh=ImGui.getIO().getDisplaySizeY();
        // The global alpha eases in over 280 ms. The card slides up from 24 px below centre to
        // centre over 300 ms; at progress 0 slideY is 24, and at 1 it is 0.
        float gA=(float)ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime,280));
        double slideE=ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime,300));
        float slideY=(1f-(float)slideE)*24f;
        float cx=(sw-CARD_W)*.5f, cy=(sh-CARD_H)*.5f+slideY;
        ImDrawList dl=ImGui.getBackgroundDrawList();
        ImGui.setNextWindowPos(0,0);ImGui.setNextWindowSize(sw,sh);
        // full-screen window that hosts the invisible button hit areas
        ImGui.begin("##PAU_HIT",733327);
        // Everything is drawn on the background draw list, so it sits behind the hit-area window.
        // The shadow is offset 12 px down and right of the card.
        dl.addRectFilled(0,0,sw,sh,MenuColors.overlayBg(0.72f*gA));
        dl.addRectFilled(cx+12,cy+12,cx+CARD_W+12,cy+CARD_H+12,MenuColors.shadow(0.52f*gA),20);
        dl.addRectFilled(cx,cy,cx+CARD_W,cy+CARD_H,MenuColors.cardBg(0.94f*gA),18);
        dl.addRectFilled(cx+2,cy+2,cx+CARD_W-2,cy+46,col(1f,1f,1f,0.033f*gA),18);
        dl.addRect(cx,cy,cx+CARD_W,cy+CARD_H,col(gc[0],gc[1],gc[2],0.38f*gA),18f,0,1.5f);
        drawHeader(dl,cx,cy,gc,gA);
        float sepY=cy+PAD+HDR_H+4f;
        dl.addLine(cx+(PAD-4),sepY,cx+CARD_W-(PAD-4),sepY,col(gc[0],gc[1],gc[2],0.22f*gA),1f);
        float btnY=sepY+SEP_GAP*0.5f, btnX=cx+(PAD+2f);
        for(int i=0;i<BTN_DATA.length;i++){
            // i%2 picks the column and i/2 the row; for example, i=5 gives column 1, row 2, so bx
            // = btnX+220 and by = btnY+124.
            float bx=btnX+(i%2)*(BTN_W+BTN_GAPX), by=btnY+(i/2)*(BTN_H+BTN_GAPY);
            long t0=openTime+50L+i*S_STEP;
            float aE=(float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(t0,S_DUR));
            // Each button also slides up 14 px as its own eased alpha goes from 0 to 1.
            float sl=(1f-aE)*14f;
            drawBtn(dl,i,bx,by+sl,gc,aE*gA);
        }
        ImGui.end();
    }

    private void drawHeader(ImDrawList dl,float cx,float cy,float[]gc,float gA){
        float hA=(float)ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime+20L,290))*gA;
        float hY=cy+PAD;
        ImGui.pushFont(ImguiLoader.getMonoFont32());
        ImVec2 aS=ImGui.calcTextSize("ATLAS"),cS=ImGui.calcTextSize("CLIENT");
        // The total header width is both words plus an 11 px gap, and lx centres that span in the
        // card.
        float tw=aS.x+11+cS.x,lx=cx+(CARD_W-tw)*.5f;
        dl.addRectFilled(lx-22,hY-5,lx+tw+22,hY+aS.y+5,col(gc[0],gc[1],gc[2],0.09f*hA),8f);
        // The accent colour is brightened by 1.28 per channel and capped at 1.
        MenuColors.addTextWithShadow(dl,ImguiLoader.getMonoFont32(),32f,lx,hY,col(Math.min(1f,gc[0]*1.28f),Math.min(1f,gc[1]*1.28f),Math.min(1f,gc[2]*1.28f),hA),"ATLAS");
        MenuColors.addTextWithShadow(dl,ImguiLoader.getMonoFont32(),32f,lx+aS.x+11,hY,col(AtlasThemeConfig.textSecR(),AtlasThemeConfig.textSecG(),AtlasThemeConfig.textSecB(),0.88f*hA),"CLIENT");
        ImGui.popFont();
        String status=Lang.t("pause.title");
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 ss=ImGui.calcTextSize(status);
        MenuColors.addTextWithShadow(dl,ImguiLoader.getDosisFont18(),18f,cx+(CARD_W-ss.x)*.5f,hY+aS.y+7,col(0.42f,0.50f,0.66f,0.72f*hA),status);
        ImGui.popFont();
    }

    private void drawBtn(ImDrawList dl,int idx,float x,float y,float[]gc,float alpha){
        // The method returns before the invisible button is created, so a button cannot be clicked
        // until its alpha reaches 0.01.
        if(alpha<0.01f)return;
        boolean isDanger=(boolean)BTN_DATA[idx][1];
        boolean isPrimary=(boolean)BTN_DATA[idx][2];
        boolean hov=ImGui.isMouseHoveringRect(x,y,x+BTN_W,y+BTN_H);
        // The time is recorded only on the frame hovering starts. hf then eases over 160 ms and
        // drops to 0 as soon as the pointer leaves.
        if(hov&&!hovP[idx])hov0[idx]=System.currentTimeMillis();
        hovP[idx]=hov;
        float hf=(float)ModernAnimation.easeOutCubic(hov?ModernAnimation.getProgress(hov0[idx],160):0.0);
        ImGui.setCursorScreenPos(x,y);
        // The pushed ID makes each "##" button unique. The cursor must already be at x,y for the
        // hit area to line up with the drawn shape.
        ImGui.pushID("pau"+idx);
        boolean clicked=ImGui.invisibleButton("##",BTN_W,BTN_H);
        ImGui.popID();
        // Danger buttons use a fixed reddish accent; all others use the GUI colour.
        float acR=isDanger?0.97f:(isPrimary?gc[0]:gc[0]);
        float acG=isDanger?0.32f:(isPrimary?gc[1]:gc[1]);
        float acB=isDanger?0.29f:(isPrimary?gc[2]:gc[2]);
        if(hf>0.01f)dl.addRectFilled(x-7,y-7,x+BTN_W+7,y+BTN_H+7,col(acR,acG,acB,0.17f*hf*alpha),16);
        float bgR,bgG,bgBv;
        if(isPrimary){bgR=gc[0]*0.50f+0.08f*hf;bgG=gc[1]*0.40f+0.06f*hf;bgBv=gc[2]*0.40f+0.06f*hf;}
        else if(isDanger){bgR=0.36f+0.05f*hf;bgG=0.06f;bgBv=0.06f;}
        else{bgR=ModernTheme.BG_MEDIUM_R+0.025f*hf;bgG=ModernTheme.BG_MEDIUM_G+0.025f*hf;bgBv=ModernTheme.BG_MEDIUM_B+0.035f*hf;}
        dl.addRectFilled(x,y,x+BTN_W,y+BTN_H,col(bgR,bgG,bgBv,(0.85f+0.12f*hf)*alpha),10f);
        // The side bar grows from 40% to 78% of BTN_H, that is from 20.8 to about 40.6 px, as
        // hover eases in.
        float barH=BTN_H*(0.40f+0.38f*hf);
        dl.addRectFilled(x,y+(BTN_H-barH)*.5f,x+3.5f,y+(BTN_H+barH)*.5f,col(acR,acG,acB,(0.68f+0.30f*hf)*alpha),2f);
        dl.addRect(x,y,x+BTN_W,y+BTN_H,col(acR,acG,acB,(0.12f+0.26f*hf)*alpha),10f,0,1f);
        String icon=(String)BTN_DATA[idx][0];
        ImGui.pushFont(ImguiLoader.getFontAwesome20());
        ImVec2 iSz=ImGui.calcTextSize(icon);float ib=0.80f+0.20f*hf;
        MenuColors.addTextWithShadow(dl,ImguiLoader.getFontAwesome20(),20f,x+18,y+(BTN_H-iSz.y)*.5f+(-1f),col(Math.min(1f,acR*ib),Math.min(1f,acG*ib),Math.min(1f,acB*ib),alpha),icon);
        ImGui.popFont();
        String lbl;
        // Button 6 shows the leave-world label when method_1558() returns null.
        if(idx==6) lbl=Client.mc.method_1558()==null ? Lang.t("pause.leave_world") : Lang.t(BTN_KEYS[idx]);
        else lbl=Lang.t(BTN_KEYS[idx]);
        ImGui.pushFont(ImguiLoader.getDosisFont20());
        ImVec2 lS=ImGui.calcTextSize(lbl);float tA=(0.80f+0.20f*hf)*alpha;
        MenuColors.addTextWithShadow(dl,ImguiLoader.getDosisFont20(),20f,x+18+iSz.x+12,y+(BTN_H-lS.y)*.5f,isPrimary?col(1f,1f,1f,tA):hov?col(0.93f,0.95f,0.98f,tA):col(0.66f,0.71f,0.83f,tA),lbl);
        ImGui.popFont();
        // The click is acted on only after the button has been fully drawn for this frame.
        if(clicked)handleClick(idx);
    }

    /**
     * Alpha is clamped to 0..1; the colour channels are passed through unclamped.
     */
    private static int col(float r,float g,float b,float a){return ImGui.colorConvertFloat4ToU32(r,g,b,Math.max(0,Math.min(1,a)));}

    /**
     * Cases 0 and 2 close the screen and call method_1612 on field_1729. Case 3 does nothing when
     * field_1724 is null. Case 6 hands its action to ImguiLoader.schedulePostFrame instead of
     * running it inside this draw call.
     */
    private void handleClick(int idx){
        switch(idx){
            case 0: Client.mc.method_1507(null); Client.mc.field_1729.method_1612(); break;
            case 1: Client.mc.method_1507(new class_429(Client.mc.field_1755, Client.mc.field_1690)); break;
            case 2: Client.mc.method_1507(null); Client.mc.field_1729.method_1612(); UIModeManager.toggleUIMode(); break;
            case 3: if(Client.mc.field_1724!=null) Client.mc.method_1507(new class_447(Client.mc.field_1755,Client.mc.field_1724.method_3143())); break;
            case 4: Client.mc.method_1507(null); FirstMenu.openMenuAndPanels(); break;
            case 5: FabricModMenuHelper.openModMenuScreen(Client.mc.field_1755); break;
            case 6: ImguiLoader.schedulePostFrame(()->class_433.method_72130(Client.mc,class_2561.method_43471("menu.savingLevel"))); break;
            case 7: Client.mc.method_1490(); break;
        }
    }
}
