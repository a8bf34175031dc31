package main;

import unnamed.InputState;

// 游戏画面类
public final class GameScreen extends com.a.a.bi.c implements Runnable {
    private int dragX; // 触屏拖动当前X坐标
    private int dragY; // 拖动当前Y坐标

    GameMIDlet midlet; // MIDlet对象
    GameController game; // 游戏对象

    private int cameraX;
    
    public boolean cancelRequested = false;
    private int[][] hotspots;
    boolean dragging;
    private boolean dirty;
    private boolean dragActive;
    private String waitText = null;

    int tickCount;
    int itemCount;

    @Override
    public final void pointerDragged(int x, int y) {
        if (dragActive) {
            int deltaX = x - dragX;
            int deltaY = y - dragY;
            int absDx = Math.abs(x - dragX);
            int absDy = Math.abs(y - dragY);
            if (absDx > 64) {
                if (deltaX > 0) {
                    dragX = x - 64;
                } else if (deltaX < 0) {
                    dragX = x + 64;
                }
                buildRegions(dragX, dragY);
            }
            if (absDy > 64) {
                if (deltaY > 0) {
                    dragY = y - 64;
                } else if (deltaY < 0) {
                    dragY = y + 64;
                }
                buildRegions(dragX, dragY);
            }
            // 手指在热区内时按下对应按键，离开时松开
            for (int i = 0; i < hotspots.length; i++) {
                if (InputState.hitTest(hotspots[i], x, y)) {
                    if (hotspots[i][4] == 0) {
                        if (!InputState.wasHeldPrev(4100)) {
                            InputState.pressKeys(4100);
                        }
                    } else if (hotspots[i][4] == 1) {
                        if (!InputState.wasHeldPrev(8448)) {
                            InputState.pressKeys(8448);
                        }
                    } else if (hotspots[i][4] == 2) {
                        if (!InputState.wasHeldPrev(16400)) {
                            InputState.pressKeys(16400);
                        }
                    } else if (hotspots[i][4] == 3) {
                        if (!InputState.wasHeldPrev(32832)) {
                            InputState.pressKeys(32832);
                        }
                    }
                } else if (hotspots[i][4] == 0) {
                    if (InputState.wasHeldPrev(4100)) {
                        InputState.releaseKeys(4100);
                    }
                } else if (hotspots[i][4] == 1) {
                    if (InputState.wasHeldPrev(8448)) {
                        InputState.releaseKeys(8448);
                    }
                } else if (hotspots[i][4] == 2) {
                    if (InputState.wasHeldPrev(16400)) {
                        InputState.releaseKeys(16400);
                    }
                } else if (hotspots[i][4] == 3) {
                    if (InputState.wasHeldPrev(32832)) {
                        InputState.releaseKeys(32832);
                    }
                }
            }
            dragging = false;
        }
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        if (game.mode == 0 || game.mode == 1 || game.mode == 3) {
            return;
        } // 这些模式下不响应触屏

        if (game.mainView.visible && !cancelRequested && !game.overlayView.visible) {
            dragX = x;
            dragY = y;
            buildRegions(dragX, dragY);
            dragActive = true;
        }

        if (((game.overlayView.touchEnabled) || cancelRequested) && cameraX != -1) {
            for (int i2 = 0; i2 < InputState.hitAreas[cameraX].length; i2++) {
                int[] touchArea = InputState.hitAreas[cameraX][i2];
                if (((x < touchArea[0]) || (x > touchArea[0] + touchArea[2]) || (y < touchArea[1]) || (y > touchArea[1]
                        + touchArea[3]))
                        ^ true) {
                    validateOperand(i2);
                    dragActive = false;
                }
            }
            if (waitText == null && (!FightScriptRunner.inScript || game.overlayView.inputAllowed)) {
                tickCount = x;
                itemCount = y;
                dragging = true;
            }
        }
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        if (cameraX != -1) {
            InputState.releaseAt(x, y, cameraX);
        }
        dragging = false;
        dragActive = false;
        dragX = 0;
        dragY = 0;
    }

    @Override
    public final void run() {
        try {
            while (!dirty) {
                long pressure = System.currentTimeMillis();
                game.update();
                game.advance();
                repaint();
                serviceRepaints();
                long pressure2 = System.currentTimeMillis();
                // 每帧至少 80 毫秒
                if (pressure2 - pressure < 80) {
                    Thread.sleep(80 - (pressure2 - pressure));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        midlet.finish(true);
    }

    private String message = "\u8bf7\u7a0d\u7b49";
}
