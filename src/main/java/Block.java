/*
 * Keeps the brick grid, draws it at offsets that can wobble, and animates bricks that are struck
 * or destroyed. A cell above zero is a breakable brick of that color index, zero is empty, and a
 * negative cell is drawn as an outline that the collision code never removes. effectData holds a
 * fade counter for each cell; the game's collision code sets it and paint counts it down. shake
 * and move let the whole grid swing around its home offset like a damped spring.
 */
import java.awt.Color;
import java.awt.Graphics;

///////////////////////////////////////////////////////////////////////////
// Block
//      ブロックを扱うクラスです。

class Block implements IndexColor {
    int data[][];
    int effectData[][];
    Color effect[][];
    int num;
    int width, height;
    double xOffset, yOffset;
    double x0, y0;
    double vx, vy;

    //
    // Block()
    //      ブロック生成
    Block(int ddata[][], int w, int h, int _xOffset, int _yOffset) {
        int i, j;
        data = ddata;
        effectData = new int[ddata.length][ddata[0].length];
        effect = new Color[ddata.length][ddata[0].length];
        for (i = 0; i < effect.length; i++) {
            for (j = 0; j < effect[i].length; j++) {
                effect[i][j] = Color.black;
            }
        }
        num = 0;
        for (i = 0; i < data.length; i++) {
            for (j = 0; j < data[i].length; j++) {
                // Java's % keeps the sign, so negative cells stay negative, and num counts only
                // the positive cells, which are the ones that must be cleared.
                data[i][j] %= ColorArray.length;
                if (data[i][j] > 0) {
                    num++;
                    // 225 is the starting brightness of the fade that plays after the brick is set
                    // to zero.
                    effectData[i][j] = 225;
                    effect[i][j] = ColorArray[data[i][j]];
                } else if (data[i][j] < 0) {
                    effectData[i][j] = 0;
                    effect[i][j] = Color.black;
                }
            }
        }
        width = w;
        height = h;
        xOffset = _xOffset;
        yOffset = _yOffset;
        x0 = _xOffset;
        y0 = _yOffset;
        vx = 0;
        vy = 0;
    }

    // Paint
    void paint(Graphics g) {
        try {
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    if (data[i][j] < 0) {
                        if (effectData[i][j] >= 0) {
                            // A hit outline cell flashes gray, starting from its counter and
                            // dropping by 6 per frame; set to 255 on a hit, it shows 255, 249, 243
                            // and so on.
                            int c = effectData[i][j];
                            effect[i][j] = new Color(c, c, c);
                            g.setColor(effect[i][j]);
                            g.fillRect(j * width + (int) xOffset, i * height + (int) yOffset, width - 2, height - 2);
                            effectData[i][j] -= 6;
                        }
                    } else if (data[i][j] == 0) {
                        // 消滅エフェクト処理
                        if (effectData[i][j] >= 0) {
                            g.setColor(effect[i][j]);
                            g.fillRect(j * width + (int) xOffset, i * height + (int) yOffset, width - 2, height - 2);
                            // Destroyed bricks fade by 2 per frame, and the stored color, already
                            // darkened, is scaled again by counter/255, so the darkening
                            // compounds.
                            effectData[i][j] -= 2;
                            double rate = 255.0;
                            effect[i][j] = new Color((int) (effect[i][j].getRed() * (effectData[i][j] / rate)),
                                    (int) (effect[i][j].getGreen() * (effectData[i][j] / rate)),
                                    (int) (effect[i][j].getBlue() * (effectData[i][j] / rate)));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    if (data[i][j] > 0) {
                        g.setColor(ColorArray[data[i][j]]);
                        g.fillRect(j * width + (int) xOffset, i * height + (int) yOffset, width - 2, height - 2);
                    } else if (data[i][j] < 0) {
                        // 枠線で描画
                        g.setColor(ColorArray[Math.abs(data[i][j])]);
                        g.drawRect(j * width + (int) xOffset, i * height + (int) yOffset, width - 2, height - 2);
                        g.drawRect((int) (j * width + 4 + xOffset), (int) (i * height + 4 + yOffset),
                                width - 10, height - 10);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    void shake(double _vx, double _vy) {
        vx += _vx;
        vy += _vy;
    }

    void move() {
        // xOffset,yOffsetの位置を計算
        xOffset += vx;
        yOffset += vy;
        // 位置の補正値分、戻す力を作用させる
        vx += (x0 - xOffset) / 10;
        vy += (y0 - yOffset) / 10;
        /// 減衰
        vx = vx * 0.9;
        vy = vy * 0.9;
        // 停止判定
        if (Math.abs(vx) < 0.01) {
            vx = 0;
        }
        if (Math.abs(vy) < 0.01) {
            vy = 0;
        }
    }
}
