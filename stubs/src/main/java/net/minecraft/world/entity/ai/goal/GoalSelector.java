// Stand-in for Minecraft's GoalSelector: runs the usable goals in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();
    private final List<Goal> running = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    public List<Goal> getAvailableGoals() {
        return goals.stream().map(Entry::goal).toList();
    }

    public void tick() {
        running.removeIf(goal -> {
            if (goal.canContinueToUse()) return false;
            goal.stop();
            return true;
        });
        // Every usable goal starts here, where the game lets goals sharing control flags block
        // lower-priority ones.
        for (Entry entry : goals) {
            if (!running.contains(entry.goal()) && entry.goal().canUse()) {
                entry.goal().start();
                running.add(entry.goal());
            }
        }
        running.forEach(Goal::tick);
    }
}
