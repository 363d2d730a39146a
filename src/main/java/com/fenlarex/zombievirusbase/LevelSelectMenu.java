/*
 * Builds on-screen arrows that move the renderer between scenes 0 to 2. On screens that are not
 * large it also adds a button that opens an upsell activity. The constructor registers the buttons
 * as click targets and sets the arrows' visibility and enablement from the scene current at that
 * moment. handleClick reads the scene again on each click and asks the renderer to change it.
 * detach drops the renderer so later clicks are ignored.
 */
package com.fenlarex.zombievirusbase;

import android.content.Context;
import android.content.Intent;

import com.fenlarex.engine.ui.Button;
import com.fenlarex.engine.ui.ClickListener;

/**
 * Arrow buttons that step through three scenes, plus an upsell button when the screen is not large.
 */
public final class LevelSelectMenu implements ClickListener {
    private WallpaperSceneRenderer screen;
    
    private final Button prevArrow;
    private final Button nextArrow;
    private final Button upsellButton;
    
    private final int levelCount;
    
    public LevelSelectMenu(WallpaperSceneRenderer renderer, boolean largeScreen) {
        screen = renderer;
        
        this.levelCount = 3;
        
        final float sideInset = renderer.getSideInset();
        final float width = 100f - sideInset;
        // The arrows mirror each other: with sideInset 10 their last constructor arguments are 18
        // and 82, and their setBounds ranges start 10 to 25 and 75 to 90.
        final float arrowOffset = sideInset + 8f;
        
        prevArrow = new Button(this, "arrow", -12.5f, 6.25f, arrowOffset);
        nextArrow = new Button(this, "arrow", 12.5f, 6.25f, width - 8f);
        
        prevArrow.setBounds(sideInset, 15f + sideInset, 40f, 60f);
        nextArrow.setBounds(width - 15f, width, 40f, 60f);
        
        renderer.addClickTarget(prevArrow);
        renderer.addClickTarget(nextArrow);
        
        if (!largeScreen) {
            upsellButton = new Button(this, "", 50f, 50f, 50f);
            renderer.addClickTarget(upsellButton);
        } else {
            upsellButton = null;
        }
        
        if (screen != null) {
            final int sceneIndex = screen.getScene();
            
            // Example: at scene 0 only the next arrow is shown; at scene 2 only the previous one.
            final boolean showPrevArrow = (sceneIndex > 0);
            final boolean showNextArrow = (sceneIndex < levelCount - 1);
            
            prevArrow.setEnabled(showPrevArrow);
            nextArrow.setEnabled(showNextArrow);
            // Disabled arrows are also made fully transparent so they are not seen.
            prevArrow.setAlpha(showPrevArrow ? 1f : 0f);
            nextArrow.setAlpha(showNextArrow ? 1f : 0f);
            
            // The upsell button stays inert on scene 0.
            if (upsellButton != null)
                upsellButton.setEnabled(sceneIndex != 0);
        }
    }
    
    /**
     * After this handleClick returns false for every button.
     */
    public final void detach() {
        screen = null;
    }
    
    @Override
    public final boolean handleClick(Button sender) {
        boolean processed = false;
        if (screen != null) {
            final int sceneIndex = screen.getScene();
            
            if (sender == prevArrow) {
                screen.setScene(sceneIndex - 1);
                processed = true;
            } else if (sender == nextArrow) {
                screen.setScene(sceneIndex + 1);
                processed = true;
            } else if (sender == upsellButton) {
                final Context context = screen.getContext();
                // Scene 2 opens UpsellActivityPlanetscapes; scenes 0 and 1 open UpsellActivity.
                final Class<?> activity =  (sceneIndex == 2) ? UpsellActivityPlanetscapes.class :
                    UpsellActivity.class;
                final Intent intent = new Intent(context, activity);
                
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                processed = true;
            }
        }
        
        // False tells the caller the click was not handled, as happens when detached or when the
        // sender is none of these buttons.
        return processed;
    }
}
