package main;

import unnamed.ResourceStore;

// The enemies' decisions toward the hero; one instance serves every Creature, which carries its own AI state:
//  phases = aiData[kind-2], a row per AI phase: {think ticks, attack %, walk x, walk y, keep distance, cooldown ticks}
//  reach = attackBounds[set-2], a row per attack slot j (input 12+j, attack row j): {min dx, max dx, max dy} to the hero
//  phaseSlots = Motion.phaseSlots, a row per AI phase: the attack slots that phase uses
//  cooldowns = cooldown per slot, thinkTicks = think timer, phase = AI phase.
public final class AiController {
    GameController game;
    Hero hero;

    AiController(GameController game) {
        this.game = game;
    }

    // A boss falls below a third of its life: it turns to its fiercest phase.
    final void enterLastPhase(Creature creature) {
        enterPhase(creature, creature.phases.length - 1);
    }

    // A boss reaches its next stage (its comboCount): the AI phase follows it.
    final void followStage(Creature creature) {
        enterPhase(creature, creature.comboCount);
    }

    private static void enterPhase(Creature creature, int phase) {
        // Clamped to the last phase, so a comboCount past the table still picks the fiercest
        // phase.
        creature.phase = (byte) (phase < creature.phases.length ? phase : creature.phases.length - 1);
        // The think timer and every cooldown start fresh in the new phase.
        creature.thinkTicks = 0;
        for (int i = 0; i < creature.cooldowns.length; i++) {
            creature.cooldowns[i] = 0;
        }
    }

    // Per tick: when free to act and its think time is up, the creature turns to the hero and attacks if the hero
    // is within reach of a ready attack (by chance), else walks toward him until it keeps its distance.
    final void control(Creature creature) {
        // Cooldowns run down every tick, even while the creature can't act.
        for (int i = 0; i < creature.cooldowns.length; i++) {
            if (creature.cooldowns[i] > 0) {
                creature.cooldowns[i]--;
            }
        }
        // It decides only in state 0 or 1, and only when neither frozen nor airborne.
        if (creature.state != 0 && creature.state != 1 || creature.frozen || creature.airborne) {
            return;
        }
        byte[] row = creature.phases[creature.phase];
        if (creature.thinkTicks < row[0]) {
            creature.thinkTicks++;
            return;
        }
        // Reset before deciding, so with row[0] = 3 the next decision comes on the 4th call.
        creature.thinkTicks = 0;
        if (hero.state == 9 || !hero.active) {
            if (creature.state != 0) {
                creature.queueInput((byte) 0);
            }
            return;
        }
        int dx = hero.posX - creature.posX;
        int dy = hero.posY - creature.posY;
        int distance = dx < 0 ? -dx : dx;
        // facingRight is set when the hero lies to the left (dx < 0).
        creature.facingRight = dx < 0;
        byte[] slots = creature.phaseSlots[creature.phase];
        for (int i = 0; i < slots.length; i++) {
            int slot = slots[i];
            // Slots are tried in phase order and slots past reach are skipped; each roll succeeds
            // at row[1] percent, and the first success wins.
            if (slot < creature.reach.length && creature.cooldowns[slot] == 0 && distance >= creature.reach[slot][0]
                    && distance <= creature.reach[slot][1] && Math.abs(dy) <= creature.reach[slot][2] && ResourceStore.random(100) < row[1]) {
                creature.queueInput((byte) (12 + slot));
                creature.cooldowns[slot] = row[5];
                return;
            }
        }
        // It walks only while too far: more than row[4] across or more than row[3] in depth.
        if (distance > row[4] || Math.abs(dy) > row[3]) {
            // The horizontal step is row[2] toward the hero; the vertical step is row[3] toward
            // him, e.g. row[3] = 4 and dy = 10 give 4.
            creature.setOffset(distance > row[4] ? (dx < 0 ? -row[2] : row[2]) : 0, dy > row[3] ? row[3] : (dy < -row[3] ? -row[3] : 0));
            if (creature.state != 1) {
                creature.queueInput((byte) 1);
            }
        } else if (creature.state != 0) {
            creature.queueInput((byte) 0);
        }
    }
}
